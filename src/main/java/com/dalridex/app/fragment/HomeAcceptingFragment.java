/*
 * Shows the bookings currently open for acceptance and keeps them current by polling the server
 * every five seconds while a stored switch allows it. Each poll result replaces list_orders, is
 * sorted and pushed into the HomeManagerAdapter, and any order id not seen before rings a sound
 * and is remembered in list_orderId. An EventBus message either empties the screen (close) or
 * sends an accept request for one order found by id, and a successful accept triggers an immediate
 * re-poll. Token errors from either server call open the login screen when the network is up,
 * otherwise a toast is shown.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.adapter.HomeManagerAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.AcceptOrderListener;
import com.dalridex.app.listener.AcceptingOrderListListener;
import com.dalridex.app.model.AcceptOrderModel;
import com.dalridex.app.model.AcceptingOrderListModel;
import com.dalridex.app.model.impl.AcceptOrderModelImpl;
import com.dalridex.app.model.impl.AcceptingOrderListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeAcceptingFragment extends BaseFragment implements AcceptOrderListener, AcceptingOrderListListener {
    private RecyclerView rv_lists;
    private ImageView iv_none;
    private TextView tv_none;
    private HomeManagerAdapter homeManagerAdapter;

    /**
     * Sorted copy of the latest poll result; the adapter is fed from it, and the accept handler
     * looks orders up in it by id.
     */
    private List list_orders;

    /**
     * Read once in onCreateContent from shared preferences, empty string when nothing is stored;
     * sent with every request.
     */
    private String userToken;
    private Timer mTimer;

    private AcceptOrderModel acceptOrderModel;
    private AcceptingOrderListModel acceptingOrderListModel;


    /**
     * Holds the ring sound; music_voice is the id returned by load, used by playSound and released
     * in onDestroy.
     */
    private SoundPool sp_voice;
    private int music_voice;
    /**
     * Ids already announced with a sound. It gains an id per new order, loses one on accept and is
     * emptied by the close event; any id not in it rings once on the next poll.
     */
    private List list_orderId;


    /**
     * Runs on the Timer thread every tick and also after an accept. The stored flag defaults to
     * true, so polling goes on until false is written under that key; the reply arrives in
     * onAcceptingOrderListSuccess or the token-error callback.
     */
    final void initData() {
        SharedPreferences sps = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        boolean run = sps.getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, true);
        // 用于暂停刷新
        if (run) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            acceptingOrderListModel.getAcceptingOrderList(params, this);
        }


    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.rv_lists);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);

        UIUtils.setNetImg(getContext(), R.drawable.none, iv_none, R.drawable.none, R.drawable.none, false, false);


        // The adapter starts with the still-empty list; rows arrive with the first poll.
        homeManagerAdapter = new HomeManagerAdapter(getContext());
        homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setAdapter(homeManagerAdapter);


        // First run after a delay of 0, then every 5000 ms (MILLIS_PER_SECOND is 1000); the timer
        // is cancelled in onDestroy.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initData();
            }
        }, 0, DateUtils.MILLIS_PER_SECOND * 5);

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_home_accepting);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");


        acceptOrderModel = new AcceptOrderModelImpl();
        acceptingOrderListModel = new AcceptingOrderListModelImpl();


        // Both lists must exist before initView, which hands list_orders to the adapter and starts
        // polling.
        list_orders = new ArrayList();

        list_orderId = new ArrayList();

        // At most 10 sounds at once, played on the system audio stream.
        sp_voice = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // load returns the sound id that play and unload take.
        music_voice = sp_voice.load(getContext(), R.raw.ring, 1);
        initView();
    }

    @Override
    public void onAcceptOrderSuccess() {
        // Refreshes straight away instead of waiting up to five seconds for the next timer tick.
        initData();
    }

    @Override
    public void onAcceptOrderTokenError() {
        // Same handling as the list token error: login screen when online, toast when offline.
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onAcceptingOrderListSuccess(List list) {
        if (list != null) {


            // Replaced wholesale rather than merged, so orders missing from this poll disappear
            // from the screen.
            list_orders.clear();
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                OrderItem orderItem = (OrderItem) iterator.next();
                list_orders.add(orderItem);

            }
            // Ascending by hour time, then by the secondary hour value, then by subscribe time
            // parsed as yyyy-MM-dd HH:mm:ss. For example, equal hour values with subscribe times
            // 10:00:00 and 10:05:00 give -300000, so the 10:00 order comes first.
            Collections.sort(list_orders, new Comparator<OrderItem>() {
                @Override
                public int compare(OrderItem o1, OrderItem o2) {
                    int diff = o1.getHourTime() - o2.getHourTime();
                    if (diff == 0) {
                        diff = o1.getHourTimeComparator() - o2.getHourTimeComparator();
                        if (diff == 0) {
                            diff = (int) (UIUtils.formatDate(o1.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime() - UIUtils.formatDate(o2.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                        }

                    }
                    return diff;
                }
            });


            // Adapter timers are cleared before the new items go in, the same order the close
            // event uses. Full refresh, since the row count changes when a booking is accepted or
            // arrives (a range change over the new size left RecyclerView inconsistent).
            homeManagerAdapter.clearCountTimer();
            homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
            homeManagerAdapter.notifyDataSetChanged();


            // The placeholder image and text show only when the poll returned no orders.
            if (list_orders.size() > 0) {
                iv_none.setVisibility(View.GONE);
                tv_none.setVisibility(View.GONE);
            } else {
                iv_none.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.VISIBLE);
            }


            // Runs on the sorted list after the screen is updated.
            checkNewOrder(list_orders);

        }
    }

    /**
     * Each order is checked against the whole id list, and a match anywhere marks it as known.
     * With 3 unseen orders in one poll, the sound plays 3 times and 3 ids are added. Ids of orders
     * that have left the list stay here until the close event.
     */
    private void checkNewOrder(List orders) {
        Iterator iterator = orders.iterator();

        while (iterator.hasNext()) {
            OrderItem orderItem = (OrderItem) iterator.next();
            boolean isNewOrder = true;

            Iterator orderIdIterator = list_orderId.iterator();
            while (orderIdIterator.hasNext()) {
                String oldOrderId = (String) orderIdIterator.next();

                if (orderItem.getId().equals(oldOrderId)) {
                    isNewOrder = false;
                }
            }

            if (isNewOrder) {      // 有新订单，播放声音。

                playSound();
                list_orderId.add(orderItem.getId());
            }
        }


    }

    /**
     * The audio switch counts as on when no value is stored. play gets full left and right volume,
     * priority 0, loop 0 (play once) and rate 1 (normal speed).
     */
    private void playSound() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        boolean isAudioOn = sharedPreferences.getBoolean(ConstantUtil.SPS_AUDIO, true);

        if (isAudioOn)
            sp_voice.play(music_voice, 1, 1, 0, 0, 1);
    }

    @Override
    public void onAcceptingOrderListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling stops before the fragment leaves EventBus and releases the sound.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        EventBus.getDefault().unregister(this);
        sp_voice.unload(music_voice);
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        if (event.getMsg().equals("home_accepting_close")) {
            if (homeManagerAdapter != null) {
                homeManagerAdapter.clearCountTimer();

                list_orders.clear();
                // With no ids remembered, every order in the next poll rings again.
                list_orderId.clear();
                homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
                homeManagerAdapter.notifyDataSetChanged();
                iv_none.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.VISIBLE);
            }
        } else if (event.getMsg().equals("homeorderlist_accept")) {
            // The adapter drops expired rows from its own copy, so the tapped order is found by
            // its id rather than by its row.
            int pos = -1;
            // The loop does not break, so if an id appears twice the last match wins; pos stays -1
            // when no row matches.
            for (int i = 0; i < list_orders.size(); i++) {
                if (((OrderItem) list_orders.get(i)).getId().equals(event.getId())) {
                    pos = i;
                }
            }

            if (UIUtils.isNetworkAvailable()) {
                // The order may be gone from a list a poll has since replaced, so it is then
                // dropped.
                if (pos >= list_orders.size() || pos < 0)
                    return;
                // Forgetting the id means that if the order is still listed in a later poll, it
                // rings again.
                list_orderId.remove(((OrderItem) list_orders.get(pos)).getId());


                Map<String, String> params = new HashMap<>();
                params.put("userToken", userToken);
                params.put("serial", ((OrderItem) list_orders.get(pos)).getSerial());
                // The server is sent the order's serial, not its id; success lands in
                // onAcceptOrderSuccess, which re-polls.
                acceptOrderModel.acceptOrder(params, this);
            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, and EventBus rejects registering the same
        // subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
