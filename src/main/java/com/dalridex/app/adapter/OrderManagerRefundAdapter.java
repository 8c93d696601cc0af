/*
 * Shows refund orders as RecyclerView rows. It reuses the pay row layout but hides the amount and
 * its title. addItems replaces the shared items list, and onBindViewHolder formats one
 * OrderManagerItem into the views cached by MyViewHolder: name, seating type, party size, dish,
 * and booking date and time. Tapping a row opens OrderInfoActivity with that order's id while the
 * network is available; offline taps only show a toast.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.OrderInfoActivity;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

// 退款订单
public class OrderManagerRefundAdapter extends RecyclerView.Adapter<OrderManagerRefundAdapter.MyViewHolder> {
    /**
     * Holds only OrderManagerItem objects, cast back on every read.
     */
    List items = new ArrayList();
    Context context;

    public OrderManagerRefundAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills the list, so a call replaces rather than appends; a non-OrderManagerItem
     * element throws ClassCastException. The caller must notify the adapter for the change to
     * show.
     */
    public void addItems(ArrayList list) {
        items.clear();

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            OrderManagerItem item = (OrderManagerItem) iterator.next();
            items.add(item);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The same local drawable serves as the image and as both fallbacks, giving each row a
        // fixed background.
        UIUtils.setNetImg(context, R.drawable.img_ordermanager_pay_item_bg, holder.iv_bg, R.drawable.img_ordermanager_pay_item_bg, R.drawable.img_ordermanager_pay_item_bg, false, false);
        holder.tv_name.setText(((OrderManagerItem) items.get(position)).getUserName());
        String boxType = ((OrderManagerItem) items.get(position)).getSubscribeBalcony(); // 1大厅  2包厢  4座位不限
        // The balcony code must be non-null. Code "3" clears the label, and values outside 1 to 4
        // set nothing, so the view keeps whatever text it held.
        if (boxType.equals("1")) {
            holder.tv_info_box.setText("大厅");
        } else if (boxType.equals("2")) {
            holder.tv_info_box.setText("包厢");
        } else if (boxType.equals("3")) {
            holder.tv_info_box.setText("");
        } else if (boxType.equals("4")) {
            holder.tv_info_box.setText("座位不限");
        }

        holder.tv_info_people.setText(((OrderManagerItem) items.get(position)).getSubscribePeople() + "人");
        holder.tv_info_category.setText(((OrderManagerItem) items.get(position)).getDishName());

        // The booking time is read by character position: 0 to 9 is the date, 5 to 9 the month and
        // day, 11 to 15 the hour and minute. After trimming it needs at least 16 characters, or
        // substring throws.
        String time = ((OrderManagerItem) items.get(position)).getSubscribeTime().trim();
        String today = UIUtils.date2Str(new Date().getTime(), "yyyy-MM-dd");
        String dateToShow = time.substring(5, 10);
        // A booking on the current local date shows 今天 instead of the month and day.
        if (today.equals(time.substring(0, 10))) {
            dateToShow = "今天";
        }
        String hourToShow = time.substring(11, 16);

        holder.tv_time_date.setText(dateToShow);
        holder.tv_time_hour.setText(hourToShow);

        // Refund rows show no amount, so the shared layout's pay title and value are hidden on
        // every bind.
        holder.tv_paytitle.setVisibility(View.GONE);
        holder.tv_pay.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击事件
                if (UIUtils.isNetworkAvailable()) {
                    Intent i = new Intent(context, OrderInfoActivity.class);
                    // The id comes from the entry at the bind-time position when the tap happens.
                    i.putExtra("orderId", ((OrderManagerItem) items.get(position)).getId());
                    context.startActivity(i);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the pay row layout, which is why the holder also finds the pay views that
        // binding hides.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_ordermanager_pay_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches the row views once per inflated row, including the two pay views that each bind
     * hides.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_bg;
        public TextView tv_name;
        public TextView tv_pay;
        public TextView tv_paytitle;
        public TextView tv_time_date;
        public TextView tv_time_hour;
        public TextView tv_info_people;
        public TextView tv_info_category;
        public TextView tv_info_box;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_bg = itemView.findViewById(R.id.ordermanager_item_iv_bg);
            tv_name = itemView.findViewById(R.id.ordermanager_item_tv_name);
            tv_pay = itemView.findViewById(R.id.ordermanager_item_tv_pay);
            tv_paytitle = itemView.findViewById(R.id.ordermanager_item_tv_paytitle);
            tv_time_date = itemView.findViewById(R.id.ordermanager_item_tv_time_date);
            tv_time_hour = itemView.findViewById(R.id.ordermanager_item_tv_time_hour);
            tv_info_people = itemView.findViewById(R.id.ordermanager_item_tv_info_people);
            tv_info_category = itemView.findViewById(R.id.ordermanager_item_tv_info_category);
            tv_info_box = itemView.findViewById(R.id.ordermanager_item_tv_info_box);
        }
    }

}
