package com.dalridex.app.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh listener. The flag makes initData reset to page 1 and makes the success path
 * replace the list.
 */
class MyVideoActivity$1 implements OnRefreshListener {
    final MyVideoActivity activity;

    MyVideoActivity$1(MyVideoActivity myVideoActivity) {
        this.activity = myVideoActivity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.activity.isRefresh = true;
        this.activity.initData();
    }
}
