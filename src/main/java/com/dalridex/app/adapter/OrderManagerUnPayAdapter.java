/*
 * Binds a list of order entries into RecyclerView rows, inflating one row layout per entry.
 * addItems replaces the backing list. onBindViewHolder then reads each entry to fill in the
 * customer name, seating label, party size, dish, booking date and time, an hour header, and a
 * paid amount for qualifying orders. Each row's header visibility is compared with the row before
 * it, so rows group under one header per hour only when the list arrives ordered by hour. Tapping
 * a row opens the order detail screen with the order's id when the network is available; otherwise
 * it shows a toast.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.OrderInfoActivity;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单管理，未支付订单适配器
 */
public class OrderManagerUnPayAdapter extends RecyclerView.Adapter<OrderManagerUnPayAdapter.MyViewHolder> {

    /**
     * Context used to inflate rows, load the background image and start the detail activity.
     */
    Context context;
    List<OrderManagerItem> items = new ArrayList<>();

    public OrderManagerUnPayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then copies the given entries, so each call replaces rather than appends. It does
     * not notify the adapter, so the caller has to trigger a refresh afterwards.
     */
    public void addItems(ArrayList<OrderManagerItem> items) {
        this.items.clear();
        for (OrderManagerItem item : items) {
            this.items.add(item);
        }
    }

    @Override
    public OrderManagerUnPayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_gridview, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        UIUtils.setNetImg(context, R.mipmap.bg_order, holder.iv_bg, R.mipmap.bg_order, R.mipmap.bg_order, false, false);

        holder.tv_name.setText(items.get(position).getUserName());

        String subscribeBalcony = items.get(position).getSubscribeBalcony();
        // Maps the seating code to a display label; code "3" sets empty text.
        if (subscribeBalcony.equals("1")) {
            holder.tv_info_box.setText("大厅");
        } else if (subscribeBalcony.equals("2")) {
            holder.tv_info_box.setText("包厢");
        } else if (subscribeBalcony.equals("3")) {
            holder.tv_info_box.setText("");
        } else if (subscribeBalcony.equals("4")) {
            holder.tv_info_box.setText("座位不限");
        }
        holder.tv_info_people.setText(items.get(position).getSubscribePeople() + "人");
        holder.tv_info_category.setText(items.get(position).getDishName());

        // The time is read as yyyy-MM-dd HH:mm after trimming. A value shorter than 16 characters
        // makes the substring calls below throw StringIndexOutOfBoundsException.
        String subscribeTime = items.get(position).getSubscribeTime().trim();
        String today = UIUtils.date2Str(new Date().getTime(), "yyyy-MM-dd");

        // Characters 5 to 9 give the MM-dd shown by default. Characters 0 to 9 give the full date,
        // which is compared with today formatted the same way, so a booking for today shows a
        // fixed today label instead.
        String date = subscribeTime.substring(5, 10);
        String currTime = subscribeTime.substring(0, 10);
        if (today.equals(currTime)) {
            date = "今天";
        }
        // Characters 11 to 15 are the HH:mm part.
        String hour = subscribeTime.substring(11, 16);
        holder.tv_time_date.setText(date);
        holder.tv_time_hour.setText(hour);

        holder.tv_topTime.setText(items.get(position).getHourTime() + ":00");
        // The hour header shows on the first row and on any row whose hour differs from the
        // previous row's. For hours 9, 9, 10, headers appear on rows 0 and 2 only.
        if (position > 0) {
            int currHour = items.get(position).getHourTime();
            int upHour = items.get(position - 1).getHourTime();
            if (currHour == upHour) {
                holder.ll_top.setVisibility(View.GONE);
            } else {
                holder.ll_top.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_top.setVisibility(View.VISIBLE);
        }

        // Both pay views are hidden first because holders are recycled and may still show a
        // previous row's amount.
        holder.tv_paytitle.setVisibility(View.GONE);
        holder.tv_pay.setVisibility(View.GONE);
        // The amount appears only when the menu id parses to a positive number and the status is
        // "7" or "8". A non-numeric menu id throws NumberFormatException.
        if (Integer.parseInt(items.get(position).getMenu_id()) > 0) {
            if (items.get(position).getStatus().equals("7") ||
                    items.get(position).getStatus().equals("8")) {
                holder.tv_paytitle.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.VISIBLE);
                // The amount is in fen. ROUND_DOWN truncates, e.g. "12345" becomes
                // "￥123.45" and "100" becomes "1.0", then "￥1.00".
                int fen = Integer.parseInt(items.get(position).getAmount());
                holder.tv_pay.setText("￥" + new BigDecimal((fen * 1.0 / 100) + "").setScale(2, BigDecimal.ROUND_DOWN).toString());
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network availability is checked when the row is tapped, not when it is bound.
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    intent.putExtra("orderId", items.get(position).getId());
                    context.startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's child views, looked up once per inflated row so that binding avoids repeated
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_top;
        public TextView tv_topTime;
        public ImageView iv_bg;
        public TextView tv_name;
        public TextView tv_info_people;
        public TextView tv_info_category;
        public TextView tv_info_box;
        public TextView tv_time_date;
        public TextView tv_time_hour;
        public TextView tv_pay, tv_paytitle;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
            tv_topTime = (TextView) itemView.findViewById(R.id.tv_toptime);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time_date = (TextView) itemView.findViewById(R.id.tv_time_date);
            tv_time_hour = (TextView) itemView.findViewById(R.id.tv_time_hour);
            tv_info_people = (TextView) itemView.findViewById(R.id.tv_info_people);
            tv_info_category = (TextView) itemView.findViewById(R.id.tv_info_category);
            tv_info_box = (TextView) itemView.findViewById(R.id.tv_info_box);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_paytitle = (TextView) itemView.findViewById(R.id.tv_paytitle);
        }
    }

}
