/*
 * Shows the receipt-order screen. It sets the top-bar colour and status-bar style, registers the
 * activity with UILApplication, and sends the back icon to normal back navigation.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

/**
 * 收款订单: no present model or endpoint lists the receipt orders, so the screen holds its title and back.
 */
public class ReceiptOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_order);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.app_topbar_color), 0);
        // Light status-bar icons exist only from API 23 (M), so older devices keep the default
        // icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back icon is the only click target wired in onCreate, so it is the only case
        // handled.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
