/*
 * A Matisse picker filter that rejects GIF items larger than a byte limit given at construction.
 * The refusal returns a cause whose message states the limit in megabytes.
 */
package com.dalridex.app.view;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.EnumSet;
import java.util.Set;

// GIF图片大小限制
public class GifSizeFilter extends Filter {
    private int mMaxSize;

    public GifSizeFilter(int maxSizeInBytes) {
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering passes only items whose MIME type is in constraintTypes, so non-GIF items
        // are never refused.
        if (!needFiltering(context, item)) {
            return null;
        }
        if (item.size > mMaxSize) {
            // Integer division by K squared from the Filter base class: a 5*K*K limit shows as 5,
            // and any limit below K*K shows as 0.
            return new IncapableCause("GIF图片不能超过" + mMaxSize / (K * K) + "M");
        }
        return null;
    }
}
