/*
 * Hosts a two-tab pager holding the accepting and today order lists, plus a notice line above
 * them. A Timer asks the server for the notice text every ten minutes while the network is up, and
 * a blank reply hides the line. Selecting the second tab posts an EventBus message that the today
 * list handles by reloading at once. The settings icon opens the order-setting screen when online,
 * and a token error from the notice request opens the login screen.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.OrderSettingActivity;
import com.dalridex.app.adapter.OrderManagerFragmentAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.NoticeInfoListener;
import com.dalridex.app.model.NoticeInfoModel;
import com.dalridex.app.model.impl.NoticeInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment implements View.OnClickListener, NoticeInfoListener {

    private TabLayout tl_layout;
    private ViewPager vp_pager;
    /**
     * Child fragments in tab order, with accepting at index 0 and today at index 1; titleList must
     * keep the same order.
     */
    private List list_fragment;

    private ImageView iv_ordersetting;
    private String userToken;
    private NoticeInfoModel noticeInfoModel;
    private Timer mTimer;

    private TextView tv_notice;

    /**
     * Skipped while offline with nothing queued, so the notice waits for the next ten-minute tick.
     */
    final void initData() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            noticeInfoModel.getNoticeInfo(params, this);
        }
    }

    private void initFragmentAdapter() {
        HomeAcceptingFragment orderAcceptFragment = new HomeAcceptingFragment();
        HomeTodayFragment orderTodayFragment = new HomeTodayFragment();
        list_fragment.add(orderAcceptFragment);
        list_fragment.add(orderTodayFragment);

        // Titles pair with list_fragment by position.
        List<String> titleList = new ArrayList<>();
        titleList.add("正在接单");
        titleList.add("今日订单");

        UIUtils.reflexTablayoutIndicator(tl_layout, 32);

        tl_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only position 1, the today tab, posts an event; the accepting tab polls on its
                // own, so selecting it sends nothing.
                if (tab.getPosition() == 1) {
                    EventItem eventItem = new EventItem("homefragment_today");
                    EventBus.getDefault().post(eventItem);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        OrderManagerFragmentAdapter adapter = new OrderManagerFragmentAdapter(getActivity().getSupportFragmentManager(), titleList, list_fragment);
        vp_pager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps the page not shown alive as well, so both child
        // fragments stay created while either tab is showing.
        vp_pager.setOffscreenPageLimit(1);
        // Tabs are built from the pager adapter, so this call must come after setAdapter.
        tl_layout.setupWithViewPager(vp_pager);
        tl_layout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void initView() {
        tl_layout = (TabLayout) findViewById(R.id.tl_layout);
        iv_ordersetting = (ImageView) findViewById(R.id.iv_ordersetting);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);

        tv_notice = (TextView) findViewById(R.id.tv_notice);

        // Selected state is what lets a TextView with marquee ellipsizing scroll its text.
        tv_notice.setSelected(true);

        initFragmentAdapter();
        // Requests the notice at once, then every 600000 ms (ten minutes); cancelled in onDestroy.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initData();
            }
        }, 0, DateUtils.MILLIS_PER_MINUTE * 10);

        iv_ordersetting.setOnClickListener(this);


    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_home);

        // Token read once; empty string when none is stored.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");

        noticeInfoModel = new NoticeInfoModelImpl();
        // Must exist before initView, which fills it in initFragmentAdapter.
        list_fragment = new ArrayList();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ordersetting:
                // The settings screen opens only when online; offline gives a toast instead.
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(getContext(), OrderSettingActivity.class);
                    getContext().startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the timer needs stopping here; this fragment posts to EventBus but never registers
        // with it.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }



    @Override
    public void onNoticeInfoSuccess(String message) {
        // isNotBlank treats null, empty and whitespace-only text alike, so any of them hides the
        // line.
        if (StringUtils.isNotBlank(message)) {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(message);
        }else {
            tv_notice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoticeInfoTokenError() {
        // Login screen when online, toast when offline, like the other token-error handlers.
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

    }
}
