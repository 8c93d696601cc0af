package com.dalridex.app.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalridex.app.adapter.DishListRightAdapter;

/**
 * Maps gestures to the dish list item under the finger.
 */
class OnDishListItemClickListener$ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener{
    final OnDishListItemClickListener dishListener;

    OnDishListItemClickListener$ItemTouchHelperGestureListener(OnDishListItemClickListener dishListener) {
        this.dishListener = dishListener;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // findChildViewUnder returns null for touches on gaps or padding. In that case nothing
        // happens.
        View child = dishListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
        if(child != null){
            // This assumes every row holder is DishListRightAdapter.MyViewHolder. Any other holder
            // type throws ClassCastException.
            DishListRightAdapter.MyViewHolder holder = (DishListRightAdapter.MyViewHolder) dishListener.recyclerView.getChildViewHolder(child);
        }
        // A tap is always reported as handled. Only long presses reach dishListener.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = dishListener.recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            RecyclerView.ViewHolder holder = dishListener.recyclerView.getChildViewHolder(child);
            dishListener.onItemLongClick(holder);
        }
    }
}
