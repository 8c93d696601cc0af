/*
 * Turns touches on a RecyclerView into long-press callbacks for the item under the finger. Every
 * event the RecyclerView passes in goes to a GestureDetectorCompat. The detector's nested listener
 * finds the child at the press point in the stored recyclerView, not the rv argument, and hands
 * its ViewHolder to the abstract onItemLongClick. Subclasses get no tap callback.
 */
package com.dalridex.app.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalridex.app.adapter.DishListRightAdapter;

public abstract class OnDishListItemClickListener implements RecyclerView.OnItemTouchListener{
    RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnDishListItemClickListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener(this));
    }

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so the RecyclerView and its children still
        // scroll and handle clicks while the detector only watches.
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
        final OnDishListItemClickListener dishListener;

        ItemTouchHelperGestureListener(OnDishListItemClickListener dishListener) {
            this.dishListener = dishListener;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = dishListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if(child != null){
                DishListRightAdapter.MyViewHolder holder = (DishListRightAdapter.MyViewHolder) dishListener.recyclerView.getChildViewHolder(child);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // findChildViewUnder returns null when the press lands on no child, such as empty
            // space below the last item, and then nothing is reported.
            View child = dishListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = dishListener.recyclerView.getChildViewHolder(child);
                dishListener.onItemLongClick(holder);
            }
        }
    }
}
