package com.dalridex.app.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Turns RecyclerView touches into long-press callbacks only. A tap produces no callback here.
 */
public abstract class OnDishListItemClickListener implements RecyclerView.OnItemTouchListener{
    RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnDishListItemClickListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        // The gesture listener keeps a reference back to this object so it can reach recyclerView
        // and onItemLongClick.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new OnDishListItemClickListener$ItemTouchHelperGestureListener(this));
    }

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // This feeds the detector but returns false, so touches still reach child views and
        // scrolling keeps working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
