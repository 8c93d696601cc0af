/*
 * Shows customers who are waiting together with today's bookings by chaining two requests: the
 * waiting-user list first and, only when it returns a non-null list, the today order list. Both
 * replies meet in list_orders: the first callback replaces its contents, and the second strips
 * older today rows, appends the new ones, sorts and hands the result to the adapter. A Timer
 * starts the chain every five seconds, and the homefragment_today EventBus message starts it at
 * once. Token errors from either request open the login screen when online.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dalridex.app.listener.TodayOrderListListener;
import com.dalridex.app.listener.WaitUserListListener;
import com.dalridex.app.model.TodayOrderListModel;
import com.dalridex.app.model.WaitUserListModel;
import com.dalridex.app.model.impl.TodayOrderListModelImpl;
import com.dalridex.app.model.impl.WaitUserListModelImpl;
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

public class HomeTodayFragment extends BaseFragment implements TodayOrderListListener, WaitUserListListener {

    private RecyclerView rv_lists;
    private TextView tv_none;
    private ImageView iv_none;
    private HomeManagerAdapter homeManagerAdapter;


    /**
     * Holds only waiting rows between the two callbacks; the adapter is refreshed only once the
     * today list is added.
     */
    private List list_orders;
    private String userToken;
    private Timer mTimer;


    private WaitUserListModel waitUserListModel;
    private TodayOrderListModel todayOrderListModel;


    /**
     * Starts the chain with the waiting-user request only, with no network or pause check. It is
     * called from the Timer thread and from the event handler.
     */
    final void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        waitUserListModel.getWaitUserList(params, this);

    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.rv_lists);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);

        UIUtils.setNetImg(getContext(), R.drawable.none, iv_none, R.drawable.none, R.drawable.none, false, false);


        // The adapter starts with the still-empty list; rows arrive when the first chain
        // completes.
        homeManagerAdapter = new HomeManagerAdapter(getContext());
        homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setAdapter(homeManagerAdapter);


        // First run after a delay of 0, then every 5000 ms; cancelled in onDestroy.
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
        // Reuses the accepting list's layout, so the same rv_lists, iv_none and tv_none ids are
        // looked up.
        setContentView(R.layout.fragment_home_accepting);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");


        waitUserListModel = new WaitUserListModelImpl();
        todayOrderListModel = new TodayOrderListModelImpl();
        // Created before initView, which hands it to the adapter and starts the timer.
        list_orders = new ArrayList();

        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        // Stops the timer before leaving EventBus, so neither the timer nor an event can start a
        // new chain after this point.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        // Only the tab-selection message reacts here; any other message is ignored.
        if (event.getMsg().equals("homefragment_today")) {
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart runs each time the fragment starts and EventBus rejects a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onTodayOrderListSuccess(List list) {
        // Appends to the waiting-user rows already in list_orders. For example, 2 waiting plus 3
        // today gives 5 rows. Today rows (type "2") an earlier chain appended after this chain's
        // waiting rows go first, so two chains running at once do not show them twice.
        for (Iterator iterator = list_orders.iterator(); iterator.hasNext(); ) {
            if (((OrderItem) iterator.next()).getType().equals("2")) {
                iterator.remove();
            }
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            OrderItem orderItem = (OrderItem) iterator.next();
            list_orders.add(orderItem);

        }
        // Same three-key order as the accepting list. For example, orders with equal hour values
        // and subscribe times 09:00:00 and 09:00:30 give -30000, so the 09:00:00 one comes first.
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
        // Adapter timers are cleared before the new items are added, as in the accepting list.
        homeManagerAdapter.clearCountTimer();
        homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
        homeManagerAdapter.notifyDataSetChanged();

        // The placeholder shows only when both requests together gave no rows.
        if (list_orders.size() > 0) {
            iv_none.setVisibility(View.GONE);
            tv_none.setVisibility(View.GONE);
        } else {
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTodayOrderListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onWaitUserListSuccess(List list) {
        // A null list ends the chain: nothing is cleared and the today request is not sent, so the
        // screen keeps its last rows.
        if (list != null) {

            list_orders.clear();
            // This clear also removes the previous round's today rows, so the type "2" filter in
            // the next callback only finds rows that another chain added in between.
            list_orders.addAll(list);
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            // Second step; the reply arrives in onTodayOrderListSuccess or
            // onTodayOrderListTokenError.
            todayOrderListModel.getTodayOrderList(params, this);
        }
    }

    @Override
    public void onWaitUserListTokenError() {
        // Login screen when online, toast when offline, as for the today list.
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
