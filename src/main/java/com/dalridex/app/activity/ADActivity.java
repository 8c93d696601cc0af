/*
 * Shows a list of ad slots fetched from a model and passes the id of the chosen slot to
 * AdUploadActivity. onCreate reads the saved token, creates the model and an empty list_items,
 * then calls initView. initView binds the adapter to that same list and starts the request through
 * initData, and the reply arrives in onTvAdListSuccess. Selection is stored on each item as the
 * strings "true" or "false". Row taps, the load callback and getSelectIndex all read or write
 * those flags on the shared list.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.ADListAdapter;
import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.listener.TvAdListListener;
import com.dalridex.app.model.TvAdListModel;
import com.dalridex.app.model.impl.TvAdListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADActivity extends BaseActivity implements View.OnClickListener, TvAdListListener {
    //返回键
    private ImageView iv_back;

    //广告页表数据
    private RecyclerView rv_lists;
    /**
     * The adapter holds the same list object as list_items, so the list is changed in place with
     * clear and addAll rather than replaced; a new list would not reach the adapter.
     */
    ADListAdapter adListAdapter;
    List list_items;

    //下一步
    private TextView tv_next;

    //每页显示条数
    private int PAGECOUNT = 30;

    /**
     * Read in onCreate from shared preferences; it is an empty string when no token has been
     * saved.
     */
    private String userToken;

    private TvAdListModel tvAdListModel;

    //获取广告位列表
    private void initData() {
        // Requests only page 1 with PAGECOUNT items, so at most 30 slots are shown; with the value
        // 30, per_page is sent as "30". When offline, a toast is shown and the list stays empty.
        if (UIUtils.isNetworkAvailable()) {
            Map map = new HashMap();
            map.put("userToken", userToken);
            map.put("page", "1");
            map.put("per_page", PAGECOUNT + "");
            tvAdListModel.getTvAdList(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        rv_lists = findViewById(R.id.rv_lists);
        tv_next = findViewById(R.id.tv_next);

        // list_items must already exist here, which is why onCreate creates it before calling
        // initView.
        adListAdapter = new ADListAdapter(this, list_items);

        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setAdapter(adListAdapter);

        rv_lists.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lists) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // The position check skips taps on rows past the end of the data. For example,
                // tapping row 2 of 4 sets item 2 to "true" and items 0, 1 and 3 to "false".
                int position = viewHolder.getLayoutPosition();
                if (position < list_items.size()) {
                    for (int k = 0; k < list_items.size(); k++) {
                        if (position == k) {
                            ((TvAdListItem) list_items.get(k)).setSelect("true");
                        } else {
                            ((TvAdListItem) list_items.get(k)).setSelect("false");
                        }
                        adListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {

            }
        });
        // Runs after the adapter is attached, so the success callback has an adapter to notify.
        initData();

        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.tv_next:
                if (UIUtils.isNetworkAvailable()) {
                    // Sends the id of the selected item, or of item 0 when none is marked; nothing
                    // before a slot has loaded.
                    if (!list_items.isEmpty()) {
                        startActivity(new Intent(this, AdUploadActivity.class).putExtra("aditemid", ((TvAdListItem) list_items.get(getSelectIndex())).getId()));
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_layout);

        //状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bg2), 0);

        //沉浸式状态栏  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //主动添加Activity到集合 
        UILApplication.getInstance().addActivity(this);

        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");

        tvAdListModel = new TvAdListModelImpl();

        list_items = new ArrayList<>();

        initView();
    }

    @Override
    public void onTvAdListSuccess(List result) {
        if (result != null) {
            // A null result leaves the list as it was. A non-null result replaces the old entries
            // instead of appending to them.
            list_items.clear();
            // Every returned slot is kept, so each one can be seen and selected.
            if (result.size() > 0) {
                list_items.addAll(result);
            }

            // The first entry is marked selected, so "next" has an item to pass on.
            if (result.size() > 0) {
                for (int k = 0; k < list_items.size(); k++) {
                    if (k == 0) {
                        ((TvAdListItem) list_items.get(k)).setSelect("true");
                    } else {
                        ((TvAdListItem) list_items.get(k)).setSelect("false");
                    }
                }
                adListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the index of the first item flagged "true", or 0 when none is. For example, flags
     * false, true, true give 1. Each item's getSelect() is called for equals, so it must not be
     * null.
     */
    private int getSelectIndex() {
        int result = 0;
        for (int k = 0; k < list_items.size(); k++) {
            if (((TvAdListItem) list_items.get(k)).getSelect().equals("true")) {
                result = k;
                break;
            }
        }
        return result;
    }
}
