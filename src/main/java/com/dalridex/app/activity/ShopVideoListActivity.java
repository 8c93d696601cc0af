/*
 * Shows the shop's videos in a three-column grid that is filled page by page from
 * ShopVideoListModel. Pull-to-refresh and load-more on the SmartRefresh layout each set a flag and
 * call initData. initData works out the page number and sends the request with this activity as
 * ShopVideoListListener. The reply reaches onShopVideoListSuccess, which clears or appends to
 * list_videos, ends the matching animation and sizes the footer, or onShopVideoListTokenError,
 * which opens the login screen. From onStart to onDestroy the activity listens on EventBus and
 * closes itself when a "shopvideolist_select" message arrives.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.ShopVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.ShopVideoListListener;
import com.dalridex.app.model.ShopVideoListModel;
import com.dalridex.app.model.impl.ShopVideoListModelImpl;
import com.dalridex.app.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.dalridex.app.recyutil.HeaderSpanSizeLookup;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 商品视频列表画面
 */

public class ShopVideoListActivity extends BaseActivity implements View.OnClickListener, ShopVideoListListener {

    private ImageView iv_back;
    private ImageView iv_none;
    private RecyclerView rv_lists;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private RefreshLayout refreshLayout;
    private String userToken;
    private ShopVideoListModel shopVideoListModel;

    /**
     * The one list the adapter shows. It is created in onCreate before initView hands it to the
     * adapter, and later responses change it in place rather than replacing it.
     */
    private List list_videos;
    private ShopVideoListAdapter shopVideoListAdapter;
    private TextView tv_none;
    private LinearLayout ll_loading;

    /**
     * One-based page number; each successful response replaces it with the page the server
     * reports.
     */
    private int currentPage=1;
    /**
     * This is the request page size. It is also the page size at which the load-more footer
     * appears.
     */
    private final int PAGECOUNT = 60;
    /**
     * These flags record which gesture started the current request. Each is cleared when that
     * gesture's animation is finished, on success, on a token error or on the offline path.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;

    /**
     * The first call, from initView, has both flags false, so it asks for page 1 without changing
     * currentPage.
     */
    final void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            if (isRefresh) {
                currentPage = 1;
            }

            // For example, after page 2 has loaded, a load-more asks for page 3. If a refresh flag
            // is also set, the page is reset to 1 and then becomes 2.
            if (isLoadMore) {
                currentPage = currentPage + 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page",currentPage+"");
            map.put("perPage", PAGECOUNT+"");
            // Every request sends the token, the page, the page size of 60 and a fixed type of
            // "1".
            map.put("type","1");

            shopVideoListModel.getVideoList(map, ShopVideoListActivity.this);
        } else {
            ll_loading.setVisibility(View.GONE);
            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if(isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }

            // Offline, the grid is hidden, but list_videos keeps its contents.
            rv_lists.setVisibility(View.GONE);
        }

    }

    private void initView(){
        iv_back=(ImageView) findViewById(R.id.shopvideo_iv_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.shopvideo_srl_refresh);
        rv_lists=(RecyclerView) findViewById(R.id.shopvideo_rv_lists);
        iv_none=(ImageView) findViewById(R.id.shopvideo_iv_none);
        tv_none=(TextView) findViewById(R.id.shopvideo_tv_none);
        ll_loading=(LinearLayout) findViewById(R.id.shopvideo_ll_loading);
        ll_loading.setVisibility(View.VISIBLE);

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(255, 255, 255));
        classicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(255, 255, 255));
        classicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                initData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                initData();
            }
        });
        // A near-zero height keeps the load-more footer out of sight until a full page arrives.
        refreshLayout.setFooterHeight(0.1f);

        // The adapter keeps the list_videos reference, so the list must exist before this line.
        shopVideoListAdapter=new ShopVideoListAdapter(this,list_videos);
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        // The video adapter is wrapped in HeaderAndFooterRecyclerViewAdapter, and the span lookup
        // is given that wrapper and the span count of 3.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(shopVideoListAdapter);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), gridLayoutManager.getSpanCount()));
        rv_lists.setLayoutManager(gridLayoutManager);

        initData();

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.shopvideo_iv_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_video_list);

        StatusBarUtil.setColor(ShopVideoListActivity.this, ShopVideoListActivity.this.getResources().getColor(R.color.status_bg_light),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置成为了字体黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        //获取token
        SharedPreferences sps=getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken=sps.getString(ConstantUtil.SPS_TOKEN, "");

        shopVideoListModel=new ShopVideoListModelImpl();
        list_videos=new ArrayList<>();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销事件
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        if(event.getMsg().equals("shopvideolist_select")){//选择视频完成
            ShopVideoListActivity.this.finish();
        }
    }

    @Override
    public void onShopVideoListSuccess(List videoItems,int realCurrentPage){
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            // A refresh empties the list only once the new page has arrived, so the old items stay
            // visible until then.
            list_videos.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // Taking the page from the response keeps the next load-more in step with the server. For
        // example, if the server reports page 2, the next load-more requests page 3.
        currentPage = realCurrentPage;

        // A null page adds nothing and leaves the footer height as it was.
        if(videoItems!=null){
            for (int i = 0; i < videoItems.size(); i++) {
                list_videos.add((VideoItem) videoItems.get(i));
            }

            // This compares the size of the latest page. For example, a last page of 45 items hides
            // the footer, while a full page of 60 gives it a height of 60.
            if (videoItems.size() < PAGECOUNT) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60f);
            }
        }

        // The empty-state image and text depend on the whole list, not on the latest page, so an
        // empty later page still shows the earlier items.
        if(list_videos.size()>0){
            iv_none.setVisibility(View.GONE);
            tv_none.setVisibility(View.GONE);
        }else {
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(ShopVideoListActivity.this, R.drawable.img_orderlist_none, iv_none, R.drawable.img_orderlist_none, R.drawable.img_orderlist_none, false, false);
        }

        // The grid is redrawn once, after all the new items have been added.
        shopVideoListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onShopVideoListTokenError(){
        ll_loading.setVisibility(View.GONE);
        // The animations are ended and the flags cleared here too, so the next gesture starts from
        // a clean state.
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // The login screen opens only when a network is reported, and this screen stays open
        // beneath it.
        if(UIUtils.isNetworkAvailable()){
            Intent loginIntent=new Intent(ShopVideoListActivity.this, LoginActivity.class);
            ShopVideoListActivity.this.startActivity(loginIntent);
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
