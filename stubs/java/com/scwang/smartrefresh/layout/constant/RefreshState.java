// Stand-in for SmartRefreshLayout 1.0.x RefreshState (library not served).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullToUpLoad, ReleaseToLoad, Loading
}
