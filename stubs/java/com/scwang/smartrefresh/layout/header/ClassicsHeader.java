// Stand-in for SmartRefreshLayout 1.0.x ClassicsHeader (library not served): a status text.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows only a centred grey status text that follows the refresh state, where the library's header
 * also draws an arrow, a progress icon and the last update time.
 */
public class ClassicsHeader extends FrameLayout implements RefreshHeader {
    protected TextView mTitleText;

    public ClassicsHeader(Context context) {
        super(context);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.rgb(102, 102, 102));
        mTitleText.setText("下拉刷新");
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ClassicsHeader setAccentColor(int accentColor) {
        mTitleText.setTextColor(accentColor);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState newState) {
        if (newState == RefreshState.ReleaseToRefresh) {
            mTitleText.setText("释放立即刷新");
        } else if (newState == RefreshState.Refreshing) {
            mTitleText.setText("正在刷新...");
        } else if (newState == RefreshState.PullDownToRefresh || newState == RefreshState.None) {
            mTitleText.setText("下拉刷新");
        }
    }
}
