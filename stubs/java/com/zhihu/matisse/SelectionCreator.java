// Stand-in for Matisse's SelectionCreator (library not served): the settings chain and the picker launch.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.Set;

/**
 * Collects the chosen settings into a fresh SelectionSpec and opens the platform content picker
 * instead of Matisse's own screen.
 */
public final class SelectionCreator {
    private final Activity mActivity;
    private final SelectionSpec mSelectionSpec;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        mSelectionSpec.themeId = themeId;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        mSelectionSpec.filters.add(filter);
        return this;
    }

    // The system picker has no grid, counter, thumbnails or camera of ours: these settings have nothing to act on.
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /** Opens the system picker for the chosen types; the result comes to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        String[] types = new String[mSelectionSpec.mimeTypeSet.size()];
        boolean images = true;
        int i = 0;
        for (MimeType type : mSelectionSpec.mimeTypeSet) {
            types[i++] = type.toString();
            images &= type.toString().startsWith("image/");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(images ? "image/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // Any maxSelectable above 1 lets the system picker take several items, but nothing caps
        // the count the way Matisse does.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectionSpec.maxSelectable > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
