// Stand-in for Matisse's SelectionSpec (library not served): the settings of the current selection.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec sInstance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int maxSelectable = 1;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int themeId;
    public ImageEngine imageEngine;
    public List<Filter> filters = new ArrayList<>();
    public boolean hasInited;

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    /**
     * Swaps in a new shared object, so a reference taken earlier keeps its old settings; Matisse
     * instead resets its single instance in place.
     */
    public static SelectionSpec getCleanInstance() {
        sInstance = new SelectionSpec();
        sInstance.hasInited = true;
        return sInstance;
    }
}
