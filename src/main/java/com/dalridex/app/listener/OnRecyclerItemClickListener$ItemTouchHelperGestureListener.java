package com.dalridex.app.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Maps taps and long presses to the item under the finger.
 */
class OnRecyclerItemClickListener$ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener{
    final OnRecyclerItemClickListener recyclerListener;

    OnRecyclerItemClickListener$ItemTouchHelperGestureListener(OnRecyclerItemClickListener recyclerListener) {
        this.recyclerListener = recyclerListener;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap outside every row (gap or padding) finds no child and fires no callback.
        View child = recyclerListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
        if(child != null){
            RecyclerView.ViewHolder holder = recyclerListener.recyclerView.getChildViewHolder(child);
            recyclerListener.onItemClick(holder);
        }
        // This returns true even when no child was hit.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press outside every row finds no child, so onItemLongClick is not called.
        View child = recyclerListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            RecyclerView.ViewHolder holder = recyclerListener.recyclerView.getChildViewHolder(child);
            recyclerListener.onItemLongClick(holder);
        }
    }
}
