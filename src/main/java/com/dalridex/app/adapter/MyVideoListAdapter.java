/*
 * Shows a list of videos as RecyclerView rows. addItems fills the shared items list,
 * onCreateViewHolder inflates a row and caches its views in MyViewHolder, and onBindViewHolder
 * fills a row from the item at its position. Each row shows the stored user name, the item's
 * description and cover, and a badge picked by the video status. Status also decides what the row
 * does: status "2" opens the player with this one video. A long press on status "2" or "3" posts a
 * delete event on the default EventBus for a subscriber to handle.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.ShopVideoListPlayerActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.MyVideoListItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 我的视频列表
public class MyVideoListAdapter extends RecyclerView.Adapter<MyVideoListAdapter.MyViewHolder> {
    /**
     * Holds only MyVideoListItem objects; every bind and listener casts entries back to that type.
     */
    List items = new ArrayList();
    /**
     * Used for reading preferences, loading images, inflating rows and starting the player.
     */
    Context context;

    public MyVideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole contents with the given list, casting each element, so an element of
     * another type throws ClassCastException. Nothing here notifies the adapter, so the caller
     * must do so before the new rows show.
     */
    public void addItems(ArrayList list) {
        items.clear();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            MyVideoListItem item = (MyVideoListItem) iterator.next();
            items.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read on every bind, so all rows show the same stored user name, or the default text when
        // none is saved.
        SharedPreferences sps = context.getSharedPreferences(ConstantUtil.SPS_NAME, context.MODE_PRIVATE);
        String userName = sps.getString(ConstantUtil.SPS_USERNAME, "星火小站");
        holder.tv_name.setText(userName);
        holder.tv_desc.setText(((MyVideoListItem) items.get(position)).getDesc());

        // Loads the cover URL into the row image, passing the default video drawable for both
        // fallback images.
        UIUtils.setNetImg(context, ((MyVideoListItem) items.get(position)).getCover(), holder.iv_img, R.drawable.img_video_default, R.drawable.img_video_default, false, false);


        // Video status decides both the badge and the click. Only status "2" hides the badge and
        // opens the player, so a recycled row drops the listener it had for an earlier item. Status
        // must be non-null, because equals is called on it.
        holder.itemView.setOnClickListener(null);
        if (((MyVideoListItem) items.get(position)).getVideo_status().equals("2")) {
            holder.iv_status.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击事件
                    if (UIUtils.isNetworkAvailable()) {
                        List list = new ArrayList();

                        // Copies every field the player uses from the list item into a VideoItem,
                        // which the intent carries as a parcelable.
                        VideoItem videoItem = new VideoItem();
                        // position is the index captured at bind time, so the item read here is
                        // whichever entry holds that index when the row is tapped.
                        videoItem.setUid(((MyVideoListItem) items.get(position)).getUid());
                        videoItem.setStore_id(((MyVideoListItem) items.get(position)).getStore_id());
                        videoItem.setVideo_id(((MyVideoListItem) items.get(position)).getVideo_id());
                        videoItem.setDesc(((MyVideoListItem) items.get(position)).getDesc());
                        videoItem.setTitle(((MyVideoListItem) items.get(position)).getTitle());
                        videoItem.setVideo_status(((MyVideoListItem) items.get(position)).getVideo_status());
                        videoItem.setStore_name(((MyVideoListItem) items.get(position)).getStore_name());
                        videoItem.setLongitude(((MyVideoListItem) items.get(position)).getLongitude());
                        videoItem.setLatitude(((MyVideoListItem) items.get(position)).getLatitude());
                        videoItem.setFile(((MyVideoListItem) items.get(position)).getFile());
                        videoItem.setCover(((MyVideoListItem) items.get(position)).getCover());
                        videoItem.setCollect(((MyVideoListItem) items.get(position)).getCollect());
                        videoItem.setUpload_name(((MyVideoListItem) items.get(position)).getUpload_name());
                        videoItem.setRelate_id(((MyVideoListItem) items.get(position)).getRelate_id());
                        videoItem.setWidth(((MyVideoListItem) items.get(position)).getWidth());
                        videoItem.setHeight(((MyVideoListItem) items.get(position)).getHeight());

                        list.add(videoItem);

                        Intent i = new Intent(context, ShopVideoListPlayerActivity.class);
                        // The list holds this video alone.
                        i.putExtra("currItemPos", 0);
                        // The raw cast holds because list was created as an ArrayList.
                        i.putParcelableArrayListExtra("lists", (ArrayList) list);
                        i.putExtra("isNotView", false);

                        context.startActivity(i);
                    } else {
                        // Offline taps only show the toast and open nothing.
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });

        } else if (((MyVideoListItem) items.get(position)).getVideo_status().equals("3")) {
            // Status "3" and every other value keep the badge visible, each with its own image,
            // and have no click listener.
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.drawable.img_myvideo_status_unpass);

        } else {
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.drawable.img_myvideo_status_check);
        }

        // 长按删除
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only statuses "2" and "3" post a delete event; any other status still consumes
                // the long press but sends nothing.
                if (((MyVideoListItem) items.get(position)).getVideo_status().equals("2") || ((MyVideoListItem) items.get(position)).getVideo_status().equals("3")) {
                    // The subscriber receives the bind-time row index and the item's relate_id,
                    // which it can use to locate and remove the entry.
                    EventItem event = new EventItem("myvideolist_delete");
                    event.setPos(position);
                    event.setId(((MyVideoListItem) items.get(position)).getRelate_id());
                    EventBus.getDefault().post(event);
                }
                // Consumed, so releasing the press does not also click the row open.
                return true;
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_myvideo_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the four row views once per inflated row, so each bind only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public ImageView iv_status;
        public TextView tv_name;
        public TextView tv_desc;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.myvideo_item_iv_img);
            iv_status = itemView.findViewById(R.id.myvideo_item_iv_status);
            tv_name = itemView.findViewById(R.id.myvideo_item_tv_name);
            tv_desc = itemView.findViewById(R.id.myvideo_item_tv_desc);
        }
    }

}
