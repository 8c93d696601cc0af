/*
 * Shows a settings screen with a back button and an add button; add opens AddPackageActivity only
 * while the network is available, otherwise it shows the no-connection toast. onCreate styles the
 * status bar, registers the activity with the application, reads the stored token and then binds
 * the two buttons.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

/**
 * 套餐设置
 */

public class PackageSettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_add;

    private String userToken;

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);

        iv_back.setOnClickListener(PackageSettingActivity.this);
        tv_add.setOnClickListener(PackageSettingActivity.this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                // The network check is made at each tap, so going offline after the screen opened
                // still blocks opening the add screen.
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(PackageSettingActivity.this, AddPackageActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packagesetting);
        StatusBarUtil.setColor(PackageSettingActivity.this, getResources().getColor(R.color.app_topbar_color), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageSettingActivity.this.getWindow().
                    getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(PackageSettingActivity.this);

        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // Defaults to an empty string when no token has been stored.
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");

        initView();
    }
}
