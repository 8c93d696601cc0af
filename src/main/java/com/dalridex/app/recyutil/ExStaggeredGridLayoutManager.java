/*
 * Staggered grid layout manager that, before each measure pass, marks every item its span lookup
 * reports as wider than one span to fill the whole row, and then measures normally. The lookup,
 * such as HeaderSpanSizeLookup, is supplied through setSpanSizeLookup.
 */
package com.dalridex.app.recyutil;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
	private final String TAG = getClass().getSimpleName();
	
	public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
		return this.spanSizeLookup;
	}
	
	/**
	 * This must be set before the first measure, since onMeasure queries it for every position.
	 */
	GridLayoutManager.SpanSizeLookup spanSizeLookup;
	
	public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}
	
	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int pos;
		for (pos = 0; pos < getItemCount(); pos++) {
			// For example, with a lookup built with span size 2, a header returns 2 and becomes
			// full-span, while an ordinary item returns 1 and stays in a column.
			final int size = spanSizeLookup.getSpanSize(pos);
			// items spanning more than one column (headers, footers) take the full width
			if (size > 1) {
				// Any exception while fetching or casting the view is printed, the loop continues,
				// and that item keeps its current span.
				try {
					View view = recycler.getViewForPosition(pos);
					if (view != null) {
						((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		// The full-span flags are set first so that the base measurement sees them.
		super.onMeasure(recycler, state, widthSpec, heightSpec);
	}
	
	public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
		this.spanSizeLookup = spanSizeLookup;
	}
}
