/*
 * Shows the store's account page: its name, today's and yesterday's order counts and income, and
 * entries to other screens. On creation it reads the saved token, builds three models and binds
 * the views. initData then sends the user info, order count and income requests, with this
 * fragment as the callback for each. Success callbacks fill the text views. The three token-error
 * callbacks share the loginOpened flag, which initData resets for each round. An EventBus message
 * "userrefresh" reruns initData, and it is received only between onStart and onStop.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.AcceptOrderRankActivity;
import com.dalridex.app.activity.IncomeActivity;
import com.dalridex.app.activity.InfoManagerActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.OrderManagerActivity;
import com.dalridex.app.activity.ReceiptCodeActivity;
import com.dalridex.app.activity.ReceiptOrderActivity;
import com.dalridex.app.activity.SettingActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.IncomeCountItem;
import com.dalridex.app.domain.OrderCountItem;
import com.dalridex.app.domain.UserInfoItem;
import com.dalridex.app.listener.IncomeCountListener;
import com.dalridex.app.listener.OrderCountListener;
import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.model.IncomeCountModel;
import com.dalridex.app.model.OrderCountModel;
import com.dalridex.app.model.UserInfoModel;
import com.dalridex.app.model.impl.IncomeCountModelImpl;
import com.dalridex.app.model.impl.OrderCountModelImpl;
import com.dalridex.app.model.impl.UserInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener of its own views and as the single callback object handed to all
 * three models.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, IncomeCountListener, OrderCountListener, UserInfoListener {
    private ImageView iv_setting;
    private TextView tv_username, tv_todayorder, tv_todaymoney, tv_yestorder, tv_yestmoney;
    private LinearLayout ll_infomanager, ll_ordermanager, ll_income, ll_receiptCode, ll_receiptOrder;
    private ImageView iv_todaybg, iv_yestbg, iv_receiptbg, iv_rank;
    private UserInfoModel userInfoModel;
    private IncomeCountModel incomeCountModel;
    private OrderCountModel orderCountModel;
    /**
     * Token read once in onCreateContent from the shared preferences file. Refreshes through
     * initData reuse this value and never read the preferences again.
     */
    private String userToken;
    // Set once a token error of the current round of requests has opened login.
    private boolean loginOpened;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_user_fragment);
        SharedPreferences sp = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // getString falls back to an empty string when no token is saved, and that empty token is
        // still sent with every request.
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        // The models must exist before initView runs, because initView calls initData, which sends
        // requests through them.
        userInfoModel = new UserInfoModelImpl();
        incomeCountModel = new IncomeCountModelImpl();
        orderCountModel = new OrderCountModelImpl();
        initView();
    }

    /**
     * Binds all views, sends the first round of requests through initData, then makes this
     * fragment the click listener of the seven clickable views.
     */
    private void initView() {
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_todaybg = (ImageView) findViewById(R.id.iv_todaybg);
        iv_yestbg = (ImageView) findViewById(R.id.iv_yestbg);
        ll_infomanager = (LinearLayout) findViewById(R.id.ll_infomanager);
        ll_ordermanager = (LinearLayout) findViewById(R.id.ll_ordermanager);
        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_todayorder = (TextView) findViewById(R.id.tv_todayorder);
        tv_todaymoney = (TextView) findViewById(R.id.tv_todaymoney);
        tv_yestorder = (TextView) findViewById(R.id.tv_yestorder);
        tv_yestmoney = (TextView) findViewById(R.id.tv_yestmoney);
        ll_receiptCode = (LinearLayout) findViewById(R.id.ll_receiptCode);
        ll_receiptOrder = (LinearLayout) findViewById(R.id.ll_receiptOrder);
        iv_receiptbg = (ImageView) findViewById(R.id.iv_receiptbg);
        iv_rank = (ImageView) findViewById(R.id.iv_rank);
        UIUtils.setNetImg(getContext(), R.mipmap.defaut_pic, iv_todaybg, R.mipmap.defaut_pic, R.mipmap.defaut_pic, false, false);
        UIUtils.setNetImg(getContext(), R.mipmap.defaut_pic, iv_yestbg, R.mipmap.defaut_pic, R.mipmap.defaut_pic, false, false);
        UIUtils.setNetImg(getContext(), R.mipmap.defaut_pic, iv_receiptbg, R.mipmap.defaut_pic, R.mipmap.defaut_pic, false, false);
        initData();
        iv_setting.setOnClickListener(this);
        ll_infomanager.setOnClickListener(this);
        ll_ordermanager.setOnClickListener(this);
        ll_income.setOnClickListener(this);
        ll_receiptCode.setOnClickListener(this);
        ll_receiptOrder.setOnClickListener(this);
        iv_rank.setOnClickListener(this);
    }

    /**
     * Starts one round of requests. It resets loginOpened so the first token error of this round
     * can open login again, then sends all three requests with one shared params map.
     */
    private void initData() {
        loginOpened = false;
        Map<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        userInfoModel.getUserInfo(params, this);
        orderCountModel.getOrderCount(params, this);
        // serviceVersion goes into the shared map only after the user info and order count calls
        // have been made, so only the income call is issued with the map holding that entry.
        params.put("serviceVersion", "2");
        incomeCountModel.getIncomeCount(params, this);
    }

    @Override
    public void onClick(View view) {
        // Only settings opens without a check. The other five targets open only when
        // UIUtils.isNetworkAvailable is true and otherwise show the NET_NOT_CONNECTED toast. Ids
        // not listed do nothing.
        switch (view.getId()) {
            //设置
            case R.id.iv_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            //信息管理
            case R.id.ll_infomanager:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), InfoManagerActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            //订单管理
            case R.id.ll_ordermanager:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), OrderManagerActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            //收益
            case R.id.ll_income:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), IncomeActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            //接单排行
            case R.id.iv_rank:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), AcceptOrderRankActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            //收款码
            case R.id.ll_receiptCode:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), ReceiptCodeActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            //收款订单
            case R.id.ll_receiptOrder:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), ReceiptOrderActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onUserInfoSuccess(UserInfoItem userInfoItem) {
        // A null item changes neither the name view nor the saved preferences.
        if (userInfoItem != null) {
            tv_username.setText(userInfoItem.getStoreName());
            // Caches mobile, store name, store id and user id in the same preferences file that
            // holds the token. apply writes to disk in the background.
            SharedPreferences.Editor editor = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(ConstantUtil.SPS_ACCOUNT, userInfoItem.getMobile());
            editor.putString(ConstantUtil.SPS_USERNAME, userInfoItem.getStoreName());
            editor.putString(ConstantUtil.SPS_SHOPID, userInfoItem.getStoreID());
            editor.putString(ConstantUtil.SPS_USERID, userInfoItem.getUserID());
            editor.apply();
        }
    }

    @Override
    public void onUserInfoTokenError() {
        // This opens login only when a network is available. Offline, only a toast is shown. This
        // fragment stays open in both cases. Only the first token error of a round opens login, so
        // the three requests failing together open one login screen.
        if (UIUtils.isNetworkAvailable()) {
            if (!loginOpened) {
                loginOpened = true;
                // SINGLE_TOP reuses a LoginActivity already at the top of the task instead of
                // stacking a second one.
                startActivity(new Intent(getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onIncomeCountSuccess(IncomeCountItem incomeCountItem) {
        // A null item, or a blank amount string, leaves the matching text view as it was.
        if (incomeCountItem != null) {
            //今
            if (StringUtils.isNotBlank(incomeCountItem.getDayPay())) {
                String value = incomeCountItem.getDayPay();
                // Amounts arrive as integer strings and are divided by 100. A value that is not an
                // integer makes parseInt throw NumberFormatException, which nothing here catches.
                int dayPay = Integer.parseInt(value);
                // The double is turned into text for BigDecimal. For example, "1234" gives 12.34,
                // text "12.34"; "100" gives 1.0, text "1.0"; "5" gives 0.05.
                BigDecimal dayPayDecimal = new BigDecimal("" + dayPay * 1.0 / 100);
                // setScale(2) pads to two decimals, so "1.0" shows as 1.00. ROUND_DOWN cuts any
                // further digits instead of rounding them.
                tv_todaymoney.setText(dayPayDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString());
            }
            //昨
            if (StringUtils.isNotBlank(incomeCountItem.getYesterdayPay())) {
                String yestPay = incomeCountItem.getYesterdayPay();
                // Same conversion as today's amount; for example, "250" becomes 2.5 and shows as
                // 2.50.
                int yestPayInt = Integer.parseInt(yestPay);
                BigDecimal yesterDayDecimal = new BigDecimal("" + yestPayInt * 1.0 / 100);
                tv_yestmoney.setText(yesterDayDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString());
            }
        }
    }

    @Override
    public void onIncomeCountTokenError() {
        // Same handling as onUserInfoTokenError. Through the shared loginOpened flag, whichever of
        // the three token errors arrives first opens login.
        if (UIUtils.isNetworkAvailable()) {
            if (!loginOpened) {
                loginOpened = true;
                startActivity(new Intent(getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onOrderCountSuccess(OrderCountItem orderCountItem) {
        // A null item leaves both order count views unchanged.
        if (orderCountItem != null) {
            tv_todayorder.setText(orderCountItem.getDayCount());
            tv_yestorder.setText(orderCountItem.getYesterdayCount());
        }
    }

    @Override
    public void onOrderCountTokenError() {
        // Shares the loginOpened check with the other two token-error handlers.
        if (UIUtils.isNetworkAvailable()) {
            if (!loginOpened) {
                loginOpened = true;
                startActivity(new Intent(getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // Only the exact message userrefresh reruns initData, which resets loginOpened and resends
        // all three requests with the token read at creation. With @Subscribe's default thread
        // mode, the handler runs on the posting thread.
        if (eventItem.getMsg().equals("userrefresh")) {
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus register throws if this subscriber is already registered, so registration
        // happens only when it is not.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because of this unregistration, refresh events posted while the fragment is stopped are
        // missed, not queued.
        EventBus.getDefault().unregister(this);
    }

}
