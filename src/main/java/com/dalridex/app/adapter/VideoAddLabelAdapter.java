/*
 * Displays each entry of the supplied list as the text of one label row. The list is kept by
 * reference, so its current size and contents are read at every bind.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalridex.app.R;

import java.util.List;

public class VideoAddLabelAdapter extends RecyclerView.Adapter<VideoAddLabelAdapter.MyViewHolder> {

    private Context context;
    /**
     * Untyped list; each element is cast to CharSequence when bound, so a non-text entry throws
     * ClassCastException.
     */
    private List items;

    public VideoAddLabelAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VideoAddLabelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_addlabel, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoAddLabelAdapter.MyViewHolder holder, int position) {
        holder.label.setText((CharSequence) items.get(position));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public MyViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
