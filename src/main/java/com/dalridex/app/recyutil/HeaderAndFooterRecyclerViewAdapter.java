/*
 * Wraps another RecyclerView adapter so a list shows header views, then the inner adapter's items,
 * then footer views. Positions split into three bands by the header count and the inner item
 * count. View types tell which band a row is in and which header or footer index it holds. An
 * observer on the inner adapter re-reports its changes shifted by the header count, so the inner
 * adapter keeps its own zero-based positions.
 */
package com.dalridex.app.recyutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before and footer views after its items. Changes
 * notified by the inner adapter are forwarded with positions shifted past the headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header types are HEADER_TYPE + index and footer types FOOTER_TYPE + index, far below the
    // inner adapter's own (non-negative) view types.
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter mInnerAdapter;
    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();

    /**
     * Registered in the constructor, so every change the inner adapter announces reaches the
     * RecyclerView through this wrapper.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
        }

        // The moved range is reported as one item move, with both positions shifted by the header
        // count.
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public boolean isHeader(int position) {
        return position < mHeaderViews.size();
    }

    public boolean isFooter(int position) {
        return position >= mHeaderViews.size() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_TYPE + position;
        }
        if (isFooter(position)) {
            // Footer types count from zero after the inner items. With 2 headers and 5 inner
            // items, position 7 gets FOOTER_TYPE and position 8 gets FOOTER_TYPE + 1.
            return FOOTER_TYPE + position - mHeaderViews.size() - mInnerAdapter.getItemCount();
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are the smallest values, so any type below HEADER_TYPE plus the header
        // count is a header, and its offset from HEADER_TYPE is the list index.
        if (viewType < HEADER_TYPE + mHeaderViews.size()) {
            return new ViewHolder(mHeaderViews.get(viewType - HEADER_TYPE));
        }
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + mFooterViews.size()) {
            return new ViewHolder(mFooterViews.get(viewType - FOOTER_TYPE));
        }
        // Any other type came from the inner adapter's getItemViewType, so the inner adapter
        // builds the holder.
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap ready-made views and need no binding. Inner rows bind at
        // their position minus the header count, so with 2 headers position 3 binds inner item 1.
        if (!isHeader(position) && !isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
