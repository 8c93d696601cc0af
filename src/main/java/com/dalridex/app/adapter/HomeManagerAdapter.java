package com.dalridex.app.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Order list where each row not of type "2" runs a per-order countdown. Running timers are kept in
 * mMap, and an order is removed when its countdown ends or its expire value is out of range.
 */
public class HomeManagerAdapter extends RecyclerView.Adapter<HomeManagerAdapter.MyViewHolder>{
    private List items;
    Context context;
    /**
     * Maps order id to its running CountTimer, one per order: a rebind replaces it. Entries are
     * removed on finish, in refreshList and in clearCountTimer.
     */
    Map mMap;

    //time_num
    final static int [] TIME_NUM = new int[]{
            R.mipmap.time_num_0,
            R.mipmap.time_num_1,
            R.mipmap.time_num_2,
            R.mipmap.time_num_3,
            R.mipmap.time_num_4,
            R.mipmap.time_num_5,
            R.mipmap.time_num_6,
            R.mipmap.time_num_7,
            R.mipmap.time_num_8,
            R.mipmap.time_num_9
    };


    public HomeManagerAdapter(Context context) {
        items = new ArrayList();
        this.context = context;

        mMap = new HashMap();

    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_bg;//时间背景
        public TextView tv_time;//底部时间
        public TextView tv_name;//用户名称
        public View leftLine;//左边线
        public View topLine;//上线
        public TextView tv_time_date;
        public TextView tv_time_hour;
        public TextView tv_info_people;
        public TextView tv_info_category;
        public TextView tv_info_box;
        public ImageView iv_time1;
        public ImageView iv_time2;
        public ImageView iv_time3;

        private HomeManagerAdapter adapter;

        public MyViewHolder(HomeManagerAdapter a,View itemView) {
            super(itemView);
            adapter = a;
            iv_bg = (ImageView) itemView.findViewById(R.id.home_manager_adapter_item_iv_time_bg);
            iv_time1 = (ImageView)itemView.findViewById(R.id.home_manager_adapter_item_countdown_time1);
            iv_time2 = (ImageView)itemView.findViewById(R.id.home_manager_adapter_item_countdown_time2);
            iv_time3 = (ImageView)itemView.findViewById(R.id.home_manager_adapter_item_countdown_time3);
            tv_time = (TextView) itemView.findViewById(R.id.home_manager_adapter_item_tv_time);
            tv_name = (TextView)itemView.findViewById(R.id.home_manager_adapter_item_tv_name);
            topLine = itemView.findViewById(R.id.home_manager_adapter_item_top_line);
            leftLine = itemView.findViewById(R.id.home_manager_adapter_item_left_line);
            tv_time_date = (TextView) itemView.findViewById(R.id.home_manager_adapter_item_tv_time_date);
            tv_time_hour = (TextView) itemView.findViewById(R.id.home_manager_adapter_item_tv_time_hour);
            tv_info_people = (TextView) itemView.findViewById(R.id.home_manager_adapter_item_tv_info_people);
            tv_info_category = (TextView) itemView.findViewById(R.id.home_manager_adapter_item_tv_info_category);
            tv_info_box = (TextView) itemView.findViewById(R.id.home_manager_adapter_item_tv_info_box);

        }

        /**
         * Draws seconds as up to three digit images: iv_time1 is the ones, iv_time2 the tens and
         * iv_time3 the hundreds. Leading zero digits are hidden, so 42 shows "4 2" and 0 shows a
         * single "0".
         */
        final void showCountTime(int seconds){
            if(iv_time1!=null){
                // Pads to three characters so the substrings below pick the hundreds, tens and
                // ones, e.g. 7 becomes "007". Callers only pass 0 to 999, the range checkCount
                // allows.
                String str_count = String.format(Locale.CHINA,"%03d",seconds);
                int ge = Integer.parseInt(str_count.substring(2,3));
                int shi = Integer.parseInt(str_count.substring(1,2));
                int bai = Integer.parseInt(str_count.substring(0,1));

                if(bai == 0){
                    iv_time3.setVisibility(View.GONE);

                    if(shi == 0){
                        iv_time2.setVisibility(View.GONE);
                    }else{
                        iv_time2.setVisibility(View.VISIBLE);
                    }

                }else{
                    iv_time3.setVisibility(View.VISIBLE);
                    iv_time2.setVisibility(View.VISIBLE);
                }
                iv_time1.setVisibility(View.VISIBLE);
                if(adapter.context!=null) {
                    iv_time1.setImageResource(TIME_NUM[ge]);
                    iv_time2.setImageResource(TIME_NUM[shi]);
                    iv_time3.setImageResource(TIME_NUM[bai]);
                }
            }
        }

    }

    /**
     * Replaces the contents with a copy of the given elements. It does not notify the
     * RecyclerView, so the caller must refresh.
     */
    public void addItems(ArrayList<OrderItem> items){
        this.items.clear();
        for (OrderItem item : items){
            this.items.add(item);
        }
    }

    //清除倒计时
    public void clearCountTimer(){
        // Only ids still in items are looked up, so call this before the list is replaced.
        for (Object item : items){
            OrderItem o = ((OrderItem)item);
            CountTimer countTimer = (CountTimer)mMap.get(o.getId());
            if(countTimer!=null){
                countTimer.cancel();
            }
            mMap.remove(o.getId());
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_manager_adapter_item,parent,false);
        MyViewHolder vh = new MyViewHolder(this,view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if(position>=items.size() || position<0)return;
        //设置上线显示
        if(position==0){
            holder.topLine.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.VISIBLE);
        }else{
            holder.topLine.setVisibility(View.GONE);
            // The hour label shows only on the first row of each hour, which groups correctly only
            // if items are sorted by hour.
            if(position>= 1 && position<items.size()) {
                if (((OrderItem) items.get(position)).getHourTime() == ((OrderItem) items.get(position - 1)).getHourTime()) {
                    holder.tv_time.setVisibility(View.GONE);
                } else {
                    holder.tv_time.setVisibility(View.VISIBLE);
                }
            }
        }

        //左边线
        if(position==items.size()-1){
            holder.leftLine.setVisibility(View.GONE);
        }else{
            holder.leftLine.setVisibility(View.VISIBLE);
        }
        //处理列表时间背景
        if(((OrderItem) items.get(position)).getType().equals("2")){
            UIUtils.setNetImg(context,R.mipmap.order_bg_gray,holder.iv_bg,R.mipmap.order_bg_gray,R.mipmap.order_bg_gray,false,false);
        }else{
            UIUtils.setNetImg(context,R.mipmap.order_bg_red,holder.iv_bg,R.mipmap.order_bg_red,R.mipmap.order_bg_red,false,false);
        }
        //处理用户名
        holder.tv_name.setText(((OrderItem) items.get(position)).getUserName());
        //处理底部时间
        holder.tv_time.setText(((OrderItem) items.get(position)).getHourTime() + ":00");
        //处理包厢
        String str = ((OrderItem) items.get(position)).getSubscribeBalcony();
        if(str.equals("1")){
            holder.tv_info_box.setText("大厅");
        }else if(str.equals("2")) {
            holder.tv_info_box.setText("包厢");
        }else if(str.equals("3")) {
            holder.tv_info_box.setText("");
        }else if(str.equals("4")) {
            holder.tv_info_box.setText("座位不限");
        }
        //处理人数
        holder.tv_info_people.setText(((OrderItem) items.get(position)).getSubscribePeople() + "人");
        //处理菜品
        holder.tv_info_category.setText(((OrderItem) items.get(position)).getDishName());
        //处理时间
        String time = ((OrderItem) items.get(position)).getSubscribeTime().trim();
        String today = UIUtils.date2Str(new Date().getTime(),"yyyy-MM-dd");

        String date = time.substring(5,10);
        if(today.equals(time.substring(0,10))){
            date = "今天";
        }

        String hour = time.substring(11,16);

        holder.tv_time_date.setText(date);
        holder.tv_time_hour.setText(hour);


        //设置订单id
        holder.tv_name.setTag(((OrderItem) items.get(position)).getId());


        // Recycled holders may still show digits from another order, so they are hidden before a
        // new countdown is drawn.
        holder.iv_time1.setVisibility(View.GONE);
        holder.iv_time2.setVisibility(View.GONE);
        holder.iv_time3.setVisibility(View.GONE);
        // Only type "0" rows accept on a tap, so a recycled holder drops the listener of its
        // last order.
        holder.itemView.setOnClickListener(null);
        if(!((OrderItem) items.get(position)).getType().equals("2")){
            /**
             * 处理倒计时时间
             */
            if(position < items.size()) {
                checkCount(holder, ((OrderItem) items.get(position)));
            }

            //处理列表点击
            if(((OrderItem) items.get(position)).getType().equals("0")){
                final String orderId = ((OrderItem) items.get(position)).getId();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(UIUtils.isNetworkAvailable()) {
                            // 点击时发送接单事件
                            EventItem item = new EventItem("homeorderlist_accept");
                            // The event carries the id of the order the row shows, since
                            // rows this adapter removed have moved the others from their
                            // places in the caller's list.
                            item.setId(orderId);
                            EventBus.getDefault().post(item);
                        }else{
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }
                });



            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ticks once per second and redraws only while the holder's tag still matches its order. On
     * finish it removes its order, wherever that now is.
     */
    class CountTimer extends CountDownTimer{

        private HomeManagerAdapter adapter;
        private MyViewHolder holder;
        private OrderItem orderItem;
        /** SystemClock.elapsedRealtime() at which the countdown ends. */
        private long end;



        CountTimer(HomeManagerAdapter a, MyViewHolder holder,OrderItem orderItem, long millis){
            // Ticks at a 1000 ms interval, e.g. 90000 ms gives 90 ticks.
            super(millis,1000);
            adapter = a;
            this.holder = holder;
            this.orderItem = orderItem;
            end = SystemClock.elapsedRealtime() + millis;
        }

        @Override
        public void onFinish() {
            adapter.mMap.remove(orderItem.getId());
            String orderId =  holder.tv_name.getTag().toString();
            if(orderId!=null && orderId.equals(orderItem.getId())){
                holder.showCountTime(0);
            }
            refreshList(orderItem);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String orderId =  holder.tv_name.getTag().toString();
            if(orderId!=null && orderId.equals(orderItem.getId())){
                // Integer division truncates, e.g. 89600 ms shows 89.
                holder.showCountTime((int)(millisUntilFinished/1000));
            }
        }
    }

    /**
     * 剩余秒数在1到999之间时启动倒计时，否则移除该项
     */
    private void checkCount(MyViewHolder holder,OrderItem orderItem){

        // A rebound order replaces its running timer and carries on from what that had left; a
        // new one starts from its expire value. Only 1 to 999 seconds fits the three digit
        // display. Zero (also the result of an unparsable value), negative values or 1000 and
        // above remove the order once the bind is over, since RecyclerView is laying out now.
        CountTimer old = (CountTimer)mMap.get(orderItem.getId());
        long delayed = old!=null ? old.end - SystemClock.elapsedRealtime() : checkTime(orderItem)*1000L;
        if(old!=null){
            old.cancel();
        }
        if(delayed>0 && delayed <=999000){
            CountTimer t = new CountTimer(this,holder,orderItem,delayed);
            t.start();
            mMap.put(orderItem.getId(),t);
        }else{
            final OrderItem expired = orderItem;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshList(expired);
                }
            });
        }

    }

    /**
     * 解析剩余秒数，解析失败返回0
     */
    private int checkTime(OrderItem oi){
        // Null or non-numeric expire values fall through to 0.
        int delay = 0;
        try {
            delay = Integer.parseInt(oi.getExpire());
        }catch (Exception e){
        }

        return delay;
    }

    //移除项并更新列表;
    final void refreshList(OrderItem item){
        // The order may be gone already, once a newer list has replaced it, so it is then ignored.
        if(!items.contains(item)){
            return;
        }

        mMap.remove(item.getId());
        // Removes the item by object, then rebinds every row.
        items.remove(item);
        notifyDataSetChanged();

    }

}
