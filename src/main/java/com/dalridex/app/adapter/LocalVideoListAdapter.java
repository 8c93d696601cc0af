/*
 * Lists local videos in a RecyclerView, each row showing an image loaded from the video's path and
 * its duration text. The adapter keeps the list it was given rather than a copy, so the caller's
 * later changes show only once it notifies the adapter. A tap posts an EventBus event carrying the
 * video's path, duration size and id, and the isRecord flag fixed at construction picks which of
 * two event names it uses.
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
import com.dalridex.app.domain.LocalVideoItem;
import com.dalridex.app.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LocalVideoListAdapter extends RecyclerView.Adapter<LocalVideoListAdapter.MyViewHolder>{


    private Context context;
    List items;
    /**
     * Set once in the constructor; it only decides which event name a tap posts.
     */
    boolean isRecord;

    public LocalVideoListAdapter(Context context, List items,boolean isRecord) {
        this.context = context;
        this.items = items;
        this.isRecord = isRecord;
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_bg;
        public View v_bottom;
        public TextView tv_time;

        private LocalVideoListAdapter adapter;


        public MyViewHolder(LocalVideoListAdapter a,View itemView) {
            super(itemView);
            adapter = a;
            iv_bg = (ImageView) itemView.findViewById(R.id.local_video_list_adapter_iv_bg);
            tv_time = (TextView)itemView.findViewById(R.id.local_video_list_adapter_tv_time);
            v_bottom = itemView.findViewById(R.id.local_video_list_adapter_bottom_space);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_video_list_adapter_item,parent,false);
        MyViewHolder vh = new MyViewHolder(this,view);
        return vh;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bottom space is made visible when the last position is bound; other positions do not
        // change it here.
        if(position == items.size()-1){
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
        holder.tv_time.setText(((LocalVideoItem) items.get(position)).getDuration());
        // The image is loaded from the video's file path through the same helper the other
        // adapters use, with -1 for both fallback images.
        UIUtils.setNetImg(context,((LocalVideoItem) items.get(position)).getPath(),holder.iv_bg,-1,-1,false,false);

        // The listener reads items at the position captured at bind time when tapped, so it sends
        // whatever the list holds at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same fields; the hint carries the path and the duration
                // carries the duration size rather than the duration text shown on the row.
                if(isRecord) {
                    EventItem item = new EventItem("localvideo_isrecord_select");
                    item.setHint(((LocalVideoItem) items.get(position)).getPath());
                    item.setDuration(((LocalVideoItem) items.get(position)).getDuration_size());
                    item.setId(((LocalVideoItem) items.get(position)).getId());
                    EventBus.getDefault().post(item);
                }else{
                    EventItem item = new EventItem("localvideo_select");
                    item.setHint(((LocalVideoItem) items.get(position)).getPath());
                    item.setDuration(((LocalVideoItem) items.get(position)).getDuration_size());
                    item.setId(((LocalVideoItem) items.get(position)).getId());
                    EventBus.getDefault().post(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
