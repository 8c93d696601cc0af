/*
 * Shows the dishes of one category in a RecyclerView, binding each DishItem either as an "add
 * dish" row or as a full row with picture, name, price and an online/offline image. The adapter
 * takes no action on taps itself: each tap posts an EventItem carrying the row's position on the
 * default EventBus. The subscriber that owns the list must resolve that position against the same
 * list it passed in.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 菜品管理 右侧菜品列表适配器。type "0" 的项为“添加菜品”占位，点击和上下线通过EventBus发送
 */
public class DishListRightAdapter extends RecyclerView.Adapter<DishListRightAdapter.MyViewHolder> {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so the owner's changes show once it notifies the
     * adapter; every element must be a DishItem, as the cast in onBindViewHolder is unchecked.
     */
    private List items;

    public DishListRightAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DishListRightAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishlist_right_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DishListRightAdapter.MyViewHolder holder, int position) {
        DishItem item = (DishItem) items.get(position);
        // getType() must not be null here, since equals is called on it; only the exact string "0"
        // makes the placeholder row.
        if (item.getType().equals("0")) {
            // Both branches set both visibilities because holders are recycled, and a view last
            // bound as a dish may now show the placeholder, or the reverse.
            holder.rl_info.setVisibility(View.GONE);
            holder.ll_add.setVisibility(View.VISIBLE);
        } else {
            holder.ll_add.setVisibility(View.GONE);
            holder.rl_info.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(context, item.getImg(), holder.iv_img, -1, -1, false, false);
            holder.tv_name.setText(item.getName());
            // The price is in fen, e.g. "1999" shows "￥19.99".
            int fen = Integer.parseInt(item.getPrice());
            // The double's text is padded or cut to two places: 500 gives "5.0", then "5.00";
            // RoundingMode.DOWN drops extra digits instead of rounding them up.
            holder.tv_price.setText("￥" + new BigDecimal("" + fen * 1.0 / 100).setScale(2, RoundingMode.DOWN).toString());
            // Only a status of exactly "1" shows the online image; any other value, including "-1"
            // or an empty string, shows offline.
            if (item.getStatus().equals("1")) {
                holder.iv_online.setImageResource(R.drawable.img_dishlist_online);
            } else {
                holder.iv_online.setImageResource(R.drawable.img_dishlist_offline);
            }
        }

        // Positions are read at click time, so rows moved by dragging post their current place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventItem event = new EventItem("dishlist_right_click");
                event.setPos(holder.getAdapterPosition());
                EventBus.getDefault().post(event);
            }
        });
        // Taps on this image post a separate event name so the subscriber can tell them from row
        // taps; getAdapterPosition may return NO_POSITION (-1) while a layout is pending.
        holder.iv_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventItem event = new EventItem("dishlist_right_online");
                event.setPos(holder.getAdapterPosition());
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_info;
        public LinearLayout ll_add;
        public ImageView iv_img;
        public ImageView iv_online;
        public TextView tv_name;
        public TextView tv_price;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_info = (RelativeLayout) itemView.findViewById(R.id.rl_info);
            ll_add = (LinearLayout) itemView.findViewById(R.id.ll_add);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
