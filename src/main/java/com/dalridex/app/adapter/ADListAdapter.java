/*
 * Binds TvAdListItem objects to a RecyclerView. Each row shows the item's image loaded through
 * UIUtils.setNetImg and a selected or default marker. The adapter only reads the selection flag
 * stored on each item, so changing a marker means changing that item's flag and notifying the
 * adapter.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

/**
 * 广告位模板列表适配器
 */
public class ADListAdapter extends RecyclerView.Adapter<ADListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Raw List, shared with the caller; every element must be a TvAdListItem, or onBindViewHolder
     * throws ClassCastException.
     */
    private List items;

    public ADListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ADListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_adlist_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ADListAdapter.MyViewHolder holder, int position) {
        TvAdListItem item = (TvAdListItem) items.get(position);
        UIUtils.setNetImg(context, item.getImg(), holder.iv_img, -1, -1, false, false);
        // Only the exact string "true" counts as selected; null or any other value shows the
        // default marker.
        if ("true".equals(item.getSelect())) {
            holder.iv_select.setImageResource(R.drawable.img_adlist_select);
        } else {
            holder.iv_select.setImageResource(R.drawable.img_adlist_default);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so changes to that list show only after the
        // adapter is notified.
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public ImageView iv_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
