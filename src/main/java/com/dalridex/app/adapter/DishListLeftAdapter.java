/*
 * Binds DishTitleItem categories to a RecyclerView column. The row whose flag reads "true" gets a
 * white background with yellow text (255, 200, 11). Every other row gets a light grey background
 * with dark grey text.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.DishTitleItem;

import java.util.List;

/**
 * 菜品管理 左侧分类列表适配器，选中项高亮
 */
public class DishListLeftAdapter extends RecyclerView.Adapter<DishListLeftAdapter.MyViewHolder> {

    private Context context;
    /**
     * Raw List; every element must be a DishTitleItem, or onBindViewHolder throws
     * ClassCastException.
     */
    private List items;

    public DishListLeftAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DishListLeftAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishlist_left_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DishListLeftAdapter.MyViewHolder holder, int position) {
        DishTitleItem item = (DishTitleItem) items.get(position);
        holder.tv_name.setText(item.getName());
        // Only the exact string "true" counts as selected. Both branches set both the background
        // and the text colour, so a recycled row never keeps another row's highlight.
        if ("true".equals(item.getIsSelect())) {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.tv_name.setTextColor(Color.rgb(255, 200, 11));
        } else {
            holder.itemView.setBackgroundColor(Color.rgb(245, 245, 245));
            holder.tv_name.setTextColor(Color.rgb(51, 51, 51));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
