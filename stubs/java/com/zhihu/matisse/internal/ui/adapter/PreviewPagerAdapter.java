// Stand-in for Matisse's PreviewPagerAdapter (library not served): one full-size image per page.
package com.zhihu.matisse.internal.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a bare ImageView loaded through the shared engine at full screen size and added
 * straight to the container; Matisse's own adapter pages fragments instead.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final List<Item> mItems = new ArrayList<>();

    public void addAll(List<Item> items) {
        mItems.addAll(items);
    }

    public Item getMediaItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        DisplayMetrics metrics = container.getResources().getDisplayMetrics();
        Item item = mItems.get(position);
        if (item.isGif()) {
            SelectionSpec.getInstance().imageEngine.loadGifImage(container.getContext(), metrics.widthPixels,
                    metrics.heightPixels, image, item.getContentUri());
        } else {
            SelectionSpec.getInstance().imageEngine.loadImage(container.getContext(), metrics.widthPixels,
                    metrics.heightPixels, image, item.getContentUri());
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
