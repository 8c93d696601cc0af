/*
 * Loads the user's income entries for one month in pages of 20 and shows them in a RecyclerView
 * with pull-to-refresh and load-more. onCreate reads the token and the "iscurrent" extra. initView
 * then builds the title, the month's start and end timestamps and the adapter, and calls initData
 * for the first page. initData sets currentPage from the isRefresh and isLoadMore flags and sends
 * the request. onIncomeInfoSuccess and onIncomeInfoTokenError clear those flags and end the
 * refresh layout's loading state. list_incomes holds every entry loaded so far and is handed to
 * the adapter after each page.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.IncomeInfoAdapter;
import com.dalridex.app.domain.IncomeInfoItem;
import com.dalridex.app.listener.IncomeInfoListener;
import com.dalridex.app.model.IncomeInfoModel;
import com.dalridex.app.model.impl.IncomeInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paged list of income entries for one calendar month. isCurrentMonth picks this month or last
 * month.
 */
public class IncomeInfoActivity extends BaseActivity implements View.OnClickListener, IncomeInfoListener {

    private ImageView iv_back;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private TextView tv_none, tv_title;
    private LinearLayout ll_loading;

    private String userToken;
    // 本月收入还是上月收入
    private boolean isCurrentMonth;
    /**
     * One-based page number. The success callback overwrites it with the page the model reports.
     */
    private int currentPage = 1;
    // 一页加载的数据量
    private final int PAGECOUNT = 20;
    // 查询的开始时间和结束时间
    private String startTime, endTime;

    private IncomeInfoAdapter incomeInfoAdapter;
    private IncomeInfoModel incomeInfoModel;
    private List list_incomes;
    /**
     * Set by the refresh and load-more listeners. Whichever path ends the load (offline, success
     * or token error) clears them together with the matching finish call.
     */
    boolean isRefresh = false, isLoadMore = false;

    final void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            // On the first load neither flag is set, so the page stays 1. A refresh resets it to
            // 1, and a load-more moves it forward, for example from 2 to 3.
            if (isRefresh) {
                currentPage = 1;
            }
            if (isLoadMore) {
                currentPage += 1;
            }
            // 请求收入明细
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            params.put("page", currentPage + "");
            params.put("perPage", PAGECOUNT + "");
            // Both bounds are computed in initView and cover the whole chosen month down to the
            // second.
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            incomeInfoModel.getIncomeInfo(params, this);
        } else {
            // Offline, the loading view is hidden and any pending refresh or load-more is
            // finished, so the header or footer does not stay in its loading state. Loaded entries
            // are hidden but kept.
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
        }
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_incomeinfo_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_incomeinfo);
        rv_lists = (RecyclerView) findViewById(R.id.rv_incomeinfo);
        tv_none = (TextView) findViewById(R.id.tv_incomeinfo_none);
        tv_title = (TextView) findViewById(R.id.tv_incomeinfo_title);
        ll_loading = (LinearLayout) findViewById(R.id.ll_incomeinfo_loading);
        ll_loading.setVisibility(View.VISIBLE);

        // The raw list is passed to the adapter through addItems. The casts to ArrayList of
        // IncomeInfoItem rely on it being an ArrayList.
        list_incomes = new ArrayList();

        // Must run after onCreate has read isCurrentMonth; the same flag selects the date range
        // below.
        if (isCurrentMonth) {
            tv_title.setText("本月收入");
        } else {
            tv_title.setText("上月收入");
        }

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(242, 242, 242));
        classicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(242, 242, 242));
        classicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                initData();
            }
        });
        // A 0.1 footer height keeps load-more out of sight until a full page has arrived.
        // onIncomeInfoSuccess raises it to 60.
        refreshLayout.setFooterHeight(0.1f);

        Calendar calendar = Calendar.getInstance();
        if (!isCurrentMonth) {
            // Calendar rolls the year back as needed, so in month 1 this lands on month 12 of the
            // previous year.
            calendar.add(Calendar.MONTH, -1);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. getActualMaximum gives the real last day,
        // for example 29 for month 2 of a leap year, so endTime ends with -02-29 23:59:59.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        startTime = String.format(Locale.CHINA, "%d-%02d-01 00:00:00", year, month);
        endTime = String.format(Locale.CHINA, "%d-%02d-%02d 23:59:59", year, month, day);

        incomeInfoAdapter = new IncomeInfoAdapter(this);
        incomeInfoAdapter.addItems((ArrayList<IncomeInfoItem>) list_incomes);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(incomeInfoAdapter);

        // The first request runs with both flags false, so it fetches page 1. The loading view
        // stays until a callback hides it.
        initData();

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_incomeinfo_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomeinfo);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_background),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = IncomeInfoActivity.this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        this.incomeInfoModel = new IncomeInfoModelImpl();
        // Defaults to true, so a launch without the extra shows the current month.
        isCurrentMonth = getIntent().getBooleanExtra("iscurrent", true);

        initView();
    }

    @Override
    public void onIncomeInfoSuccess(List lists, int currentPage) {
        ll_loading.setVisibility(View.GONE);
        // A refresh drops the old entries only here, after new data has arrived. The offline and
        // token-error paths leave the list as it was.
        if (isRefresh) {
            list_incomes.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // The page number echoed by the model is kept, so the next load-more adds 1 to it.
        this.currentPage = currentPage;
        // A null page leaves the footer height unchanged.
        if (lists != null) {
            for (IncomeInfoItem item : (List<IncomeInfoItem>) lists) {
                list_incomes.add(item);
            }
            // Compares the size of the page just loaded: a full page of 20 shows the footer at 60,
            // a shorter last page hides it.
            if (lists.size() < PAGECOUNT) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60);
            }
        }

        // Visibility follows the accumulated list, so an empty later page keeps earlier entries on
        // screen. The empty view appears only when nothing has been loaded.
        if (list_incomes.size() > 0) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
        }
        // The whole list is passed again, and notifyDataSetChanged then redraws every row.
        incomeInfoAdapter.addItems((ArrayList<IncomeInfoItem>) list_incomes);
        incomeInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIncomeInfoTokenError() {
        // Ends the loading state the same way the success path does, but keeps the current entries
        // before possibly opening the login screen.
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
