/*
 * Binds a list of VideoItem entries to RecyclerView rows, each holding a GSYVideoPlayer with a
 * cover image and a name/description block. The holder creates one cover ImageView per row and
 * hands it to the player as its thumbnail. onBindViewHolder then loads the item's cover into that
 * view and sets the player's source, title and list position. It also applies the looping and
 * hide-description flags given at construction. The list index stored on each player is what
 * ScrollCalculatorHelper.onScroll compares against the first and last visible item indices.
 */
package com.dalridex.app.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.UIUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

// 视频列表播放项
public class RecyclerNormalAdapter extends RecyclerView.Adapter<RecyclerNormalAdapter.MyViewHolder> {
    /**
     * Raw list: every element must be a VideoItem, because onBindViewHolder casts without
     * checking.
     */
    List items;
    Context context;
    private boolean isLoop; // 是否循环播放
    private boolean isNotView; // 不显示视频描述

    public RecyclerNormalAdapter(Context context, List items, boolean isLoop, boolean isNotView) {
        this.context = context;
        this.items = items;
        this.isLoop = isLoop;
        this.isNotView = isNotView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_video_recyitem, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // An element of any other type throws ClassCastException here.
        VideoItem item = (VideoItem) items.get(position);
        UIUtils.setNetImg(context, item.getCover(), holder.iv_cover, -1, -1, true, false);
        holder.player.setUp(item.getFile(), true, item.getTitle());
        // Stores the adapter position on the player so scroll handling can tell whether the
        // playing item is still inside the visible index range.
        holder.player.setPlayPosition(position);
        holder.player.setLooping(isLoop);
        holder.ll_desc.setVisibility(isNotView ? View.GONE : View.VISIBLE);
        holder.tv_name.setText(item.getStore_name());
        holder.tv_desc.setText(item.getDesc());
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        StandardGSYVideoPlayer player;
        ImageView iv_cover;
        View ll_desc;
        TextView tv_name, tv_desc;

        MyViewHolder(View view) {
            super(view);
            player = (StandardGSYVideoPlayer) view.findViewById(R.id.video_item_player);
            // The cover view is built in code rather than found in the layout, then set as the
            // player's thumbnail. Each bind reloads its image from the current item.
            iv_cover = new ImageView(view.getContext());
            player.setThumbImageView(iv_cover);
            ll_desc = view.findViewById(R.id.ll_video_item_desc);
            tv_name = (TextView) view.findViewById(R.id.tv_video_item_name);
            tv_desc = (TextView) view.findViewById(R.id.tv_video_item_desc);
        }
    }
}
