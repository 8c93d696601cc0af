/*
 * Turns touches on a RecyclerView into tap and long-press callbacks for the item under the finger.
 * The events go to a GestureDetectorCompat. Its nested listener finds the child at the event point
 * in the stored recyclerView and passes that child's ViewHolder to onItemClick or onItemLongClick,
 * which subclasses implement.
 */
package com.dalridex.app.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
    RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener(this));
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture to the RecyclerView and its children, so scrolling
        // still works while the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    static class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener{
        final OnRecyclerItemClickListener recyclerListener;

        ItemTouchHelperGestureListener(OnRecyclerItemClickListener recyclerListener) {
            this.recyclerListener = recyclerListener;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap on empty space finds no child, so no callback runs.
            if(child != null){
                RecyclerView.ViewHolder holder = recyclerListener.recyclerView.getChildViewHolder(child);
                recyclerListener.onItemClick(holder);
            }
            // Both touch methods discard the detector's return value, so this result does not
            // change how the RecyclerView handles events.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerListener.recyclerView.getChildViewHolder(child);
                recyclerListener.onItemLongClick(holder);
            }
        }
    }
}
