/*
 * Shows video cover images in a list. When a row is tapped, it posts an EventItem tagged as a
 * video selection on the default EventBus, carrying that video's file, related id, cover and
 * dimensions. The list is held by reference, so later changes by the caller are seen at the next
 * bind.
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
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 店铺场景 视频列表 界面适配器
 */
public class ShopVideoListAdapter extends RecyclerView.Adapter<ShopVideoListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list; its size and contents are read live at each bind and item count.
     */
    List<VideoItem> items = null;

    public ShopVideoListAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ShopVideoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopvideo, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The bottom spacer shows only on the last row, so with 4 items only position 3 shows it.
        // Visibility is set both ways because holders are recycled.
        if (position == items.size() - 1) {
            holder.v_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.GONE);
        }

        UIUtils.setNetImg(context, items.get(position).getCover(), holder.iv_bg, -1, -1, false, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventItem item = new EventItem("shopvideolist_select");
                // EventItem fields are reused for other purposes: hint carries the file, id the
                // related id, and duration the cover address rather than a time.
                item.setHint(items.get(position).getFile());
                item.setId(items.get(position).getRelate_id());
                item.setDuration(items.get(position).getCover());
                item.setWidth(items.get(position).getWidth());
                item.setHeight(items.get(position).getHeight());
                EventBus.getDefault().post(item);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View v_bottom;
        public ImageView iv_bg;
        public TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            v_bottom = itemView.findViewById(R.id.v_bottom);

        }
    }
}
