/*
 * Shows a list of option strings, one per row, and highlights the one equal to the string set
 * through showMsg. On tap it posts an EventItem on the default EventBus carrying the row's
 * position, its displayed text and the viewNum given at construction.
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
import com.dalridex.app.domain.EventItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 首选项选择 适配器
 */
public class OrderSettingPopAdapter extends RecyclerView.Adapter<OrderSettingPopAdapter.MyViewHolder> {

    private Context context;
    private List items;
    /**
     * Selects the screen variant; values 1, 2, 5, 6, 7 and 8 trim the displayed text.
     */
    int viewNum;
    private String showMsg;

    public OrderSettingPopAdapter(Context context, List items, int viewNum) {
        this.context = context;
        this.items = items;
        this.viewNum = viewNum;
    }

    @Override
    public OrderSettingPopAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_msg, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderSettingPopAdapter.MyViewHolder holder, final int position) {
        // Items are cast to String, so every entry must be a String.
        String hint = (String) items.get(position);

        // The highlight compares the untrimmed entry, so showMsg must receive the full string as
        // stored in the list, not the shortened display text.
        if (hint.equals(showMsg)) {
            holder.tv_msg.setBackgroundColor(Color.rgb(255, 200, 11));
        } else {
            holder.tv_msg.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }

        if (viewNum == 1 || viewNum == 2 || viewNum == 5 || viewNum == 6 || viewNum == 7 || viewNum == 8) {
            // Drops the last three characters; an entry shorter than three characters throws
            // StringIndexOutOfBoundsException.
            hint = hint.substring(0, hint.length() - 3);
        }
        holder.tv_msg.setText(hint);
        final String finalHint = hint;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers tell this event apart by its tag and read the variant back from the
                // id, which is viewNum in text form.
                EventItem item = new EventItem("ordersetting_pop");
                item.setPos(position);
                item.setHint(finalHint);
                item.setId(viewNum + "");
                EventBus.getDefault().post(item);
            }
        });
    }

    /**
     * Only stores the value; rows already bound keep their colours until they are bound again.
     */
    public void showMsg(String msg) {
        showMsg = msg;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_msg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }
}
