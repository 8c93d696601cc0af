// Stand-in for SmartRefreshLayout 1.0.x (library not served): pull down to refresh, pull up to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Offsets the first inflated child by mSpinner pixels, with the header laid out above it and the
 * footer below. Touch drives the state: a drag past the touch slop is intercepted, and half its
 * distance becomes the spinner. Releasing past the header or footer height starts refreshing or
 * loading, which lasts until finishRefresh or finishLoadmore sets the spinner back to zero. Unlike
 * the library, every move here jumps at once without animation.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected View mContent;
    protected RefreshHeader mHeader;
    protected RefreshFooter mFooter;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadmoreListener mLoadmoreListener;
    protected int mHeaderHeight;
    protected int mFooterHeight;
    /** How far the content is moved: positive shows the header, negative the footer. */
    protected int mSpinner;
    protected float mDownY;
    protected RefreshState mState = RefreshState.None;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(100);
        mFooterHeight = dp2px(60);
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        addView(header.getView());
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        addView(footer.getView());
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /** A footer under one pixel high cannot be pulled into view, so load-more is then out of reach by hand. */
    @Override
    public RefreshLayout setFooterHeight(float dp) {
        mFooterHeight = dp2px(dp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            moveTo(0, RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading) {
            moveTo(0, RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        moveTo(mHeaderHeight, RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        moveTo(-mFooterHeight, RefreshState.Loading);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
        return true;
    }

    /**
     * The library animates the content towards the new offset. Here it lands there on the next
     * layout pass, and any listener is called straight after, not once the header has opened.
     */
    protected void moveTo(int spinner, RefreshState state) {
        mSpinner = spinner;
        if (state != mState) {
            mState = state;
            if (mHeader != null) {
                mHeader.onStateChanged(this, state);
            }
            if (mFooter != null) {
                mFooter.onStateChanged(this, state);
            }
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != RefreshState.None || mContent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return dy > mTouchSlop && mHeader != null && !mContent.canScrollVertically(-1)
                    || dy < -mTouchSlop && mFooter != null && mFooterHeight > 0 && !mContent.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return mState == RefreshState.None;
        }
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        int spinner = (int) ((ev.getY() - mDownY) / 2);
        if (action == MotionEvent.ACTION_MOVE) {
            if (spinner > 0 && mHeader != null) {
                moveTo(spinner, spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0 && mFooter != null && mFooterHeight > 0) {
                moveTo(spinner, -spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            } else {
                moveTo(0, RefreshState.None);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            RefreshState released = mState;
            moveTo(0, RefreshState.None);
            if (action == MotionEvent.ACTION_UP && released == RefreshState.ReleaseToRefresh) {
                autoRefresh();
            } else if (action == MotionEvent.ACTION_UP && released == RefreshState.ReleaseToLoad) {
                autoLoadmore();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            w = mContent.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            h = mContent.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.getView().measure(childWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mFooter != null) {
            mFooter.getView().measure(childWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), right = r - l - getPaddingRight();
        int top = getPaddingTop() + mSpinner, bottom = b - t - getPaddingBottom() + mSpinner;
        if (mContent != null) {
            mContent.layout(left, top, right, bottom);
        }
        if (mHeader != null) {
            mHeader.getView().layout(left, top - mHeaderHeight, right, top);
        }
        if (mFooter != null) {
            mFooter.getView().layout(left, bottom, right, bottom + mFooterHeight);
        }
    }
}
