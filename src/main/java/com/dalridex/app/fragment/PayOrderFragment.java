/*
 * Loads the user's orders from PayOrderModel into a pull-to-refresh list, one page at a time.
 * onCreateContent builds the views and an empty list_orders. onResume and the refresh and
 * load-more listeners each set a flag and call initData, which sends userToken, page and perPage
 * to the model with this fragment as listener. The model answers through onPayOrderSuccess, which
 * reads the flags to decide whether to clear or append, or through onPayOrderTokenError, which
 * opens login. The flags and currentPage are the state shared between a request and its callback,
 * so a flag must be set before initData and is cleared by the callback that ends that request.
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
import com.dalridex.app.adapter.OrderManagerPayAdapter;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.PayOrderListener;
import com.dalridex.app.model.PayOrderModel;
import com.dalridex.app.model.impl.PayOrderModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayOrderFragment extends BaseFragment implements PayOrderListener {

    private String userToken;
    private PayOrderModel payOrderModel;

    /**
     * Sent as "page". onResume and refresh reset it to 1 and load-more raises it; the success
     * callback then overwrites it with the page the model reports.
     */
    private int currentPage = 1;    //默认是第一页
    /**
     * Sent as "perPage", and also the item count at which the success callback makes the load-more
     * footer usable.
     */
    private final int PAGECOUNT = 20;   //默认每页显示20条
    boolean isRefresh = false;  //刷新
    boolean isLoadMore = false; //加载更多
    /**
     * Set by onResume so that the first answer after resuming replaces the list instead of being
     * appended to it.
     */
    private boolean isResume = false;

    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private OrderManagerPayAdapter orderManagerPayAdapter;
    /**
     * Raw list of OrderManagerItem built up across pages; it must exist before initView passes it
     * to the adapter.
     */
    private List list_orders;

    private TextView tv_none;
    private ImageView iv_none;
    private LinearLayout ll_loading;

    /**
     * When neither flag is set, as on the onResume path, currentPage stays at the 1 that onResume
     * set. Example: after page 1, a pull-up sets isLoadMore, so 1 becomes 2 and page 2 is asked
     * for.
     */
    final void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            if (isRefresh) {
                currentPage = 1;
            }

            if (isLoadMore) {
                currentPage++;
            }

            Map<String, String> param = new HashMap<>();
            param.put("userToken", userToken);
            param.put("page", "" + currentPage);
            param.put("perPage", "" + PAGECOUNT);

            payOrderModel.getPayOrder(param, this);
        } else {
            // No request is sent, so no callback will stop the header or footer; they are finished
            // here and their flags cleared, so the next pull starts clean.
            ll_loading.setVisibility(View.GONE);

            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }

            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }

            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every lookup reads the inflated fragment_orders layout, so this must run after
     * setContentView and after list_orders is created.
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

        //上拉监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                initData();
            }
        });

        // The footer starts almost collapsed, so load-more can hardly be pulled until a success
        // callback finds enough items.
        refreshLayout.setFooterHeight(0.1f);

        //布局管理
        orderManagerPayAdapter = new OrderManagerPayAdapter(getContext());
        orderManagerPayAdapter.addItems((ArrayList) list_orders);

        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(orderManagerPayAdapter);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_orders);
        // Read again on each onResume, so a token saved by a login in between is used.
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, getContext().MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        payOrderModel = new PayOrderModelImpl();
        list_orders = new ArrayList();
        initView();
    }

    @Override
    public void onPayOrderSuccess(List user_orders, int page) {
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            list_orders.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // Without this, returning to the screen would add page 1 again below the items already
        // shown.
        if (isResume) {
            list_orders.clear();
            isResume = false;
        }

        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // The model's page number is trusted over the local count, so the next load-more continues
        // from it.
        currentPage = page;

        if (user_orders != null) {
            for (Object item : user_orders) {
                list_orders.add((OrderManagerItem) item);
            }
            // The total list size is compared, not this page's size. Example: 20 items keep a 60
            // footer so load-more works, while 7 items shrink it to 0.1.
            if (list_orders.size() < PAGECOUNT) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60f);
            }
        }

        if (list_orders.size() > 0) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
        // The adapter gets the whole merged list each time, followed by a full redraw.
        orderManagerPayAdapter.addItems((ArrayList) list_orders);
        orderManagerPayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPayOrderTokenError() {
        // The request is over, so the loading view, spinner and flags end as on success.
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        isResume = false;
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // With a network the token is treated as rejected and LoginActivity opens. The new token
        // is read again in onResume when this fragment resumes. Without a network only a toast is
        // shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, and isResume makes that answer replace the list.
        isResume = true;
        currentPage = 1;
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, getContext().MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        initData();
    }
}
