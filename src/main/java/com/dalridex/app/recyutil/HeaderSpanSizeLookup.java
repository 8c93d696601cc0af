/*
 * Span lookup that gives the adapter's header and footer positions the configured span count and
 * gives every other position one span.
 */
package com.dalridex.app.recyutil;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;
    
    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        mSpanSize = spanSize;
    }
    
    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter =
            adapter.isHeader(position) || adapter.isFooter(position);
        // With span size 3, a header returns 3 and a data item returns 1.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
