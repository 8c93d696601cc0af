/*
 * Shows a store's receipt code page in a WebView. onCreate reads the shop id from shared
 * preferences and then initView configures the WebView, installs a chrome client and a view
 * client, and loads a page whose query carries that id. A loading overlay is shown before the load
 * and hidden by onPageFinished when the network is available at that moment; the back button is
 * the only click handled.
 */
package com.dalridex.app.activity;

import android.content.SharedPreferences;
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

/**
 * 收款码
 */

public class ReceiptCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    /**
     * Read once in onCreate; an empty string when no shop id is stored, in which case the query
     * parameter is sent empty.
     */
    private String storeId;

    private WebView wv_h5;

    LinearLayout ll_loading;

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        wv_h5 = (WebView) findViewById(R.id.wv_h5);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Made visible before loading starts; only onPageFinished can hide it again.
        ll_loading.setVisibility(View.VISIBLE);


        WebSettings webSettings = wv_h5.getSettings();
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setSupportZoom(false); // 不可缩放
        webSettings.setSavePassword(false); // 不保存密码
        webSettings.setSaveFormData(false); // 不保存表单数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheEnabled(true);


        webSettings.setAllowFileAccess(true); // 允许访问文件

        // 不显示内置缩放控件
        webSettings.setBuiltInZoomControls(false);

        // The level check keeps this setter from running on older releases that do not have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        wv_h5.requestFocusFromTouch(); //支持获取手势焦点，输入用户名、密码或其他
        wv_h5.setDrawingCacheEnabled(true);

        wv_h5.setVerticalScrollBarEnabled(false);//不显示滚动条
        wv_h5.setHorizontalScrollBarEnabled(false);
        wv_h5.setVerticalScrollbarOverlay(false);
        wv_h5.setHorizontalScrollbarOverlay(false);


        wv_h5.setWebChromeClient(new WebChromeClient());


        wv_h5.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the network is gone when a page finishes, the overlay stays over whatever was
                // rendered and stays until a later page finishes while online.
                if (UIUtils.isNetworkAvailable()) {
                    ll_loading.setVisibility(View.GONE);
                } else {
                    ll_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading the page whose certificate failed
                // instead of showing it.
                handler.cancel(); //证书错误时取消加载
                view.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        // The id is appended without URL encoding, so it must not contain characters such as & or
        // # that would change the query.
        String url = "https://wap.example/store/qrcode?store_id=" + storeId;
        wv_h5.loadUrl(url);

        iv_back.setOnClickListener(ReceiptCodeActivity.this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiptcode);
        StatusBarUtil.setColor(ReceiptCodeActivity.this, getResources().getColor(R.color.app_payinfo_bottom_color), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ReceiptCodeActivity.this.getWindow().
                    getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(ReceiptCodeActivity.this);

        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);

        // Must be read before initView runs, because initView builds the URL from it.
        storeId = sps.getString(ConstantUtil.SPS_SHOPID, "");


        initView();
    }
}
