/*
 * Lists the dish categories and always draws the last position as an add button, whatever that
 * element holds, so the owner must keep one extra trailing element after the real categories.
 * Every other element is cast to DishTitleItem and shows its name; no click handling is set here.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.DishTitleItem;

import java.util.List;

/**
 * 菜品分类列表适配器，最后一项为“添加分类”占位
 */
public class DishTitleAdapter extends RecyclerView.Adapter<DishTitleAdapter.MyViewHolder> {

    private Context context;
    private List items;

    public DishTitleAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DishTitleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishtitle_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DishTitleAdapter.MyViewHolder holder, int position) {
        // With three elements, positions 0 and 1 show names and 2 shows the add image; a
        // one-element list shows only the add button.
        if (position == items.size() - 1) {
            holder.tv_name.setVisibility(View.GONE);
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.iv_add.setImageResource(R.drawable.img_dishtitle_item_add);
        } else {
            // Visibility is reset on both sides because a recycled holder may last have been the
            // add row.
            holder.iv_add.setVisibility(View.GONE);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_name.setText(((DishTitleItem) items.get(position)).getName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_add;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
        }
    }
}
