/*
 * Shows a store ranking web page inside the app, built from session values kept in shared
 * preferences. onCreate reads the token, shop id, store name and user id. It then calls initView,
 * which sets up the WebView and a client that hides the loading overlay when a page finishes while
 * the network is available. initView then loads the page with those four values as query
 * parameters. The back image leaves through onBackPressed.
 */
package com.dalridex.app.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalridex.app.R;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

public class AcceptOrderRankActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WebView wv_h5;
    LinearLayout ll_loading;
    /**
     * Filled in onCreate before initView builds the URL. A missing preference becomes an empty
     * string, so the query keeps every parameter, just with an empty value.
     */
    private String userToken,sid,storeName,uid;

    private void initView() {
        iv_back = findViewById(R.id.accept_rank_iv_back);
        wv_h5 = findViewById(R.id.accept_rank_wv_h5);
        ll_loading = findViewById(R.id.accept_rank_ll_loading);
        // The overlay starts visible, and only onPageFinished can hide it.
        ll_loading.setVisibility(View.VISIBLE);
        WebSettings mWebSettings = wv_h5.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(false);
        // setMediaPlaybackRequiresUserGesture exists from API 17, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        mWebSettings.setUseWideViewPort(true);//让Webview实现出现响应式的视图
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        wv_h5.requestFocusFromTouch();
        wv_h5.setDrawingCacheEnabled(true);
        wv_h5.setVerticalScrollBarEnabled(false);//禁用垂直滚动
        wv_h5.setHorizontalScrollBarEnabled(false);//禁用水平滚动
        wv_h5.setVerticalScrollbarOverlay(false);
        wv_h5.setHorizontalScrollbarOverlay(false);
        wv_h5.setWebChromeClient(new WebChromeClient());
        wv_h5.setWebViewClient(new WebViewClient() {//覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked on every page finish. A page that finishes while offline leaves the
                // overlay covering it.
                if (UIUtils.isNetworkAvailable()) {
                    ll_loading.setVisibility(View.GONE);
                } else {
                    ll_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with any certificate error has its load cancelled, so it is not shown.
                handler.cancel();
                view.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); //覆盖WebView默认通过第三方或者系统浏览器打开超链接，以进入应用内置浏览器
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Only storeName passes through Uri.encode, so a name with spaces or '&' stays one
        // parameter. The other values are appended as they are.
        wv_h5.loadUrl("https://wapv2.shop-platform.example/store/activity/rank?sid=" + sid+"&storename="+Uri.encode(storeName)+"&uid="+uid+"&token="+userToken);


        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_rank_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_order_rank);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. It gives dark status bar icons over the
        // white color set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sharedPreferences = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");
        sid = sharedPreferences.getString(ConstantUtil.SPS_SHOPID, "");
        storeName = sharedPreferences.getString(ConstantUtil.SPS_USERNAME, "");
        uid = sharedPreferences.getString(ConstantUtil.SPS_USERID, "");
        // Must run last, because it reads the four fields set just above to build the URL.
        initView();
    }
}
