package com.dalridex.app.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Load-more listener. The flag makes initData request the page after the current one.
 */
class MyVideoActivity$2 implements OnLoadmoreListener {
    final MyVideoActivity activity;

    MyVideoActivity$2(MyVideoActivity myVideoActivity) {
        this.activity = myVideoActivity;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        this.activity.isLoadMore = true;
        this.activity.initData();
    }
}
