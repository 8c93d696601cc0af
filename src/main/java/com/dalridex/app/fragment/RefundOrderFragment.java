/*
 * Fetches the user's refund orders from RefundOrderListModel and shows them in a list with
 * pull-to-refresh and pull-up paging. onResume, a pull-down or a pull-up sets a flag and calls
 * initData, which builds the userToken/page/perPage request and names this fragment as listener.
 * onRefundOrderListSuccess clears or appends based on those flags, then updates the empty view,
 * the footer and the adapter. onRefundOrderListTokenError ends the request and opens login when a
 * network is present. A flag has to be set before initData and stays set until a callback or the
 * offline branch of initData clears it.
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
import com.dalridex.app.adapter.OrderManagerRefundAdapter;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.RefundOrderListListener;
import com.dalridex.app.model.RefundOrderListModel;
import com.dalridex.app.model.impl.RefundOrderListModelImpl;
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

public class RefundOrderFragment extends BaseFragment implements RefundOrderListListener {

    private String userToken;
    private RefundOrderListModel refundOrderListModel;

    /**
     * Page asked for next. It is set to 1 by onResume and refresh, raised by load-more, then
     * replaced by the page returned with the data.
     */
    private int currentPage = 1;    //默认是第一页
    /**
     * Used both as "perPage" and as the size at which the load-more footer is opened.
     */
    private final int PAGECOUNT = 20;   //默认每页显示20条
    boolean isRefresh = false;  //刷新
    boolean isLoadMore = false; //加载更多
    /**
     * Marks the first answer after onResume, so that answer replaces the list rather than
     * extending it.
     */
    private boolean isResume = false;

    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private OrderManagerRefundAdapter orderManagerRefundAdapter;
    /**
     * Holds OrderManagerItem objects from every loaded page and is shared with the adapter.
     */
    private List list_orders;

    private TextView tv_none;
    private ImageView iv_none;
    private LinearLayout ll_loading;

    /**
     * Refresh restarts at page 1 and load-more moves one page on, e.g. page 3 becomes 4. With
     * neither flag set, the onResume value of 1 is used.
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

            refundOrderListModel.getRefundOrderList(param, this);
        } else {
            // When offline nothing will call back, so the loading view, header and footer are
            // stopped here and the flags reset.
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
     * Requires setContentView to have run, because all views come from fragment_orders.
     * list_orders must also already exist for the adapter.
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

        // Nearly zero height hides load-more until a success callback sees a full page's worth of
        // items.
        refreshLayout.setFooterHeight(0.1f);

        //布局管理
        orderManagerRefundAdapter = new OrderManagerRefundAdapter(getContext());
        orderManagerRefundAdapter.addItems((ArrayList) list_orders);

        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(orderManagerRefundAdapter);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_orders);
        // Read again on each onResume, so a later login is picked up.
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, getContext().MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        refundOrderListModel = new RefundOrderListModelImpl();
        list_orders = new ArrayList();
        initView();
    }

    @Override
    public void onRefundOrderListSuccess(List refund_orders, int page) {
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            list_orders.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // Without this clear, coming back to the screen would show page 1 twice.
        if (isResume) {
            list_orders.clear();
            isResume = false;
        }

        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // Adopting the reported page keeps load-more in step with the model's numbering.
        currentPage = page;

        if (refund_orders != null) {
            for (Object item : refund_orders) {
                list_orders.add((OrderManagerItem) item);
            }
            // This counts all items held, not just this page. Example: 45 items keep the 60 footer
            // and load-more stays usable, while 12 items collapse it to 0.1.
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
        // The full merged list is given to the adapter, then every row is redrawn.
        orderManagerRefundAdapter.addItems((ArrayList) list_orders);
        orderManagerRefundAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefundOrderListTokenError() {
        // The request has ended, so the loading view, spinner and flags are reset as on success.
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
        // A failed token with a network leads to LoginActivity, and onResume later rereads the
        // saved token. Offline, only a toast is shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again at page 1, and isResume makes its result replace the list.
        isResume = true;
        currentPage = 1;
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, getContext().MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        initData();
    }
}
