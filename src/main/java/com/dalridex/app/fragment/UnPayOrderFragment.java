/*
 * Shows the user's unpaid orders from UnPayOrderModel in a pull-to-refresh list, fetched as one
 * page of up to 100 items with no load-more listener. onResume or a pull-down calls initData,
 * which sends userToken, page and perPage with this fragment as listener. onUnPayOrderSuccess
 * clears the list when isRefresh or isResume is set, adds the returned items and sorts the whole
 * list. It then sets the empty view and the adapter. onUnPayOrderTokenError ends the request and
 * opens login when a network is present. Nothing raises currentPage, so every request asks for
 * page 1.
 */
package com.dalridex.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.adapter.OrderManagerUnPayAdapter;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.UnPayOrderListener;
import com.dalridex.app.model.UnPayOrderModel;
import com.dalridex.app.model.impl.UnPayOrderModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnPayOrderFragment extends BaseFragment implements UnPayOrderListener {

    private String userToken;
    private UnPayOrderModel unPayOrderModel;

    private int currentPage = 1;    //默认是第一页
    /**
     * Sent as "perPage"; here it is only sent, not compared against the list size.
     */
    private final int PAGECOUNT = 100;  //默认每页显示100条
    boolean isRefresh = false;  //刷新
    /**
     * Set by onResume so the next answer replaces the list instead of being added to it.
     */
    private boolean isResume = false;

    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private OrderManagerUnPayAdapter orderManagerUnPayAdapter;
    /**
     * Holds the OrderManagerItem objects shown; it is re-sorted in place after every successful
     * load.
     */
    private List list_orders;

    private TextView tv_none;
    private ImageView iv_none;
    private LinearLayout ll_loading;

    /**
     * A refresh only resets currentPage to 1, and since nothing increases it, page 1 is always
     * requested.
     */
    final void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            if (isRefresh) {
                currentPage = 1;
            }

            Map<String, String> param = new HashMap<>();
            param.put("userToken", userToken);
            param.put("page", "" + currentPage);
            param.put("perPage", "" + PAGECOUNT);

            unPayOrderModel.getUnPayOrder(param, this);
        } else {
            // Offline no callback arrives, so the loading view and header are stopped here.
            ll_loading.setVisibility(View.GONE);

            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }

            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must follow setContentView and the creation of list_orders, since it reads fragment_orders
     * views and gives that list to the adapter.
     */
    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        rv_lists = (RecyclerView) findViewById(R.id.rv_lists);
        tv_none = (TextView) findViewById(R.id.tv_none);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.VISIBLE);

        UIUtils.setNetImg(getContext(), R.mipmap.none, iv_none, R.mipmap.none, R.mipmap.none, false, false);

        //设置经典样式的 Header
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        classicsHeader.setBackgroundColor(Color.rgb(242,242,242));  //背景颜色
        classicsHeader.setAccentColor(Color.rgb(255,200,11));   //文字颜色
        refreshLayout.setRefreshHeader(classicsHeader);

        //设置经典样式的 Footer
        ClassicsFooter classicsFooter = new ClassicsFooter(getContext());
        classicsFooter.setBackgroundColor(Color.rgb(242,242,242));  //背景颜色
        classicsFooter.setAccentColor(Color.rgb(255,200,11));   //文字颜色
        refreshLayout.setRefreshFooter(classicsFooter);

        //下拉监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                initData();
            }
        });

        // With no load-more listener, nothing here changes this near-zero footer height
        // afterwards.
        refreshLayout.setFooterHeight(0.1f);

        //布局管理
        orderManagerUnPayAdapter = new OrderManagerUnPayAdapter(getContext());
        orderManagerUnPayAdapter.addItems((ArrayList) list_orders);

        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(orderManagerUnPayAdapter);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_orders);
        // Read again on each onResume, so a token saved by a login in between is used.
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, getContext().MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        unPayOrderModel = new UnPayOrderModelImpl();
        list_orders = new ArrayList();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, and isResume makes that answer replace the list.
        isResume = true;
        currentPage = 1;
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, getContext().MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        initData();
    }

    @Override
    public void onUnPayOrderSuccess(List un_pay_orders, int page) {
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            list_orders.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // Without this, every return to the screen would add page 1 again.
        if (isResume) {
            list_orders.clear();
            isResume = false;
        }

        if (un_pay_orders != null) {
            for (Object item : un_pay_orders) {
                list_orders.add((OrderManagerItem) item);
            }
            //按小时、小时比较值、预约时间依次排序
            Collections.sort(list_orders, new Comparator<OrderManagerItem>() {
                @Override
                public int compare(OrderManagerItem o1, OrderManagerItem o2) {
                    // Sorts ascending. Example: hourTime 2 comes before 5. On equal hourTime,
                    // getHourTimeComparator decides, e.g. 1 before 3. Only if both tie are the
                    // subscribe times compared.
                    int hourTimeDiff = o1.getHourTime() - o2.getHourTime();
                    if (hourTimeDiff == 0) {
                        hourTimeDiff = o1.getHourTimeComparator() - o2.getHourTimeComparator();
                        if (hourTimeDiff == 0) {
                            // Both subscribe times are parsed with the same pattern and compared
                            // as epoch milliseconds, so the earlier booking comes first.
                            return Long.compare(UIUtils.formatDate(o1.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime(), UIUtils.formatDate(o2.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                        } else {
                            return hourTimeDiff;
                        }
                    } else {
                        return hourTimeDiff;
                    }
                }
            });
        }

        // The empty view is chosen from the merged list, not from this answer alone.
        if (list_orders.size() > 0) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
        // The adapter receives the whole sorted list, then all rows are redrawn.
        orderManagerUnPayAdapter.addItems((ArrayList) list_orders);
        orderManagerUnPayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUnPayOrderTokenError() {
        // The request is over, so the loading view, header and flags end as on success.
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        isResume = false;
        // A token error with a network opens LoginActivity, and onResume rereads the stored token
        // when this fragment resumes. Offline, a toast is shown instead.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

}
