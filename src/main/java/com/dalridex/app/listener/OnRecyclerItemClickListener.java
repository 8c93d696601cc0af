package com.dalridex.app.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Turns RecyclerView touches into item click and long-click callbacks. Subclasses implement both.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
    RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        // The gesture listener keeps a reference back to this object to reach recyclerView and
        // both callbacks.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new OnRecyclerItemClickListener$ItemTouchHelperGestureListener(this));
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // This feeds the detector but returns false, so child views and scrolling still get every
        // touch.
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
