/*
 * Shows a set of picture addresses, one per row, each with a position counter such as "1/5" on the
 * first of five. Each image is loaded through UIUtils.setNetImg.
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
import com.dalridex.app.utils.UIUtils;

import java.util.List;

public class StoreInfoPicAdapter extends RecyclerView.Adapter<StoreInfoPicAdapter.MyViewHolder> {

    private Context context;
    /**
     * Untyped list; each element is cast to String at bind, so every entry must be a string.
     */
    private List items;

    public StoreInfoPicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public StoreInfoPicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_storeinfo_pic, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(StoreInfoPicAdapter.MyViewHolder holder, int position) {
        UIUtils.setNetImg(context, (String) items.get(position), holder.iv_pic, -1, -1, false, false);
        // Position is zero-based, so adding one gives a one-based counter; the last of five reads
        // "5/5".
        holder.tv_msg.setText((position + 1) + "" + "/" + items.size());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_msg;
        public ImageView iv_pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
