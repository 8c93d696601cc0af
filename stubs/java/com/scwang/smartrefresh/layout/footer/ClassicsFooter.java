// Stand-in for SmartRefreshLayout 1.0.x ClassicsFooter (library not served): a status text.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows only a centred grey status text that follows the refresh state, where the library's footer
 * also draws an arrow and a progress icon.
 */
public class ClassicsFooter extends FrameLayout implements RefreshFooter {
    protected TextView mTitleText;

    public ClassicsFooter(Context context) {
        super(context);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.rgb(102, 102, 102));
        mTitleText.setText("上拉加载更多");
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ClassicsFooter setAccentColor(int accentColor) {
        mTitleText.setTextColor(accentColor);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState newState) {
        if (newState == RefreshState.ReleaseToLoad) {
            mTitleText.setText("释放立即加载");
        } else if (newState == RefreshState.Loading) {
            mTitleText.setText("正在加载...");
        } else if (newState == RefreshState.PullToUpLoad || newState == RefreshState.None) {
            mTitleText.setText("上拉加载更多");
        }
    }
}
