/*
 * Lets the user switch the coupon red packet on or off and open its details. Every onResume asks
 * CouponInfoModel for the current coupon. onCouponInfoSuccess then stores the returned items and
 * sets isSetting and isOpen, while onNotCouponInfo resets both flags. Tapping the switch posts the
 * opposite of isOpen through CouponSwitchModel, and only onCouponSwitchSuccess updates the icon
 * from the returned status. The info icon opens CouponInfoActivity with isSetting and the stored
 * items.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.CouponInfoListener;
import com.dalridex.app.listener.CouponSwitchListener;
import com.dalridex.app.model.CouponInfoModel;
import com.dalridex.app.model.CouponSwitchModel;
import com.dalridex.app.model.impl.CouponInfoModelImpl;
import com.dalridex.app.model.impl.CouponSwitchModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class CouponSettingActivity extends BaseActivity implements View.OnClickListener, CouponInfoListener, CouponSwitchListener {
    private ImageView iv_back, iv_info, iv_open;

    /**
     * Follows the server's is_start value or the switch reply. It changes only in the listener
     * callbacks, never on the tap itself.
     */
    private boolean isOpen = false;
    /**
     * True once coupon info has been returned; the switch refuses to post until then.
     */
    private boolean isSetting = false;
    private String userToken;
    private CouponSwitchModel couponSwitchModel;
    private CouponInfoModel couponInfoModel;

    private CouponInfoItem couponInfoItem;
    private VideoItem videoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponsetting);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_yellow), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        SharedPreferences share = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = share.getString(ConstantUtil.SPS_TOKEN, "");

        couponSwitchModel = new CouponSwitchModelImpl();
        couponInfoModel = new CouponInfoModelImpl();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the switch after returning from
        // CouponInfoActivity, for example after a new coupon was saved.
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        UIUtils.setNetImg(CouponSettingActivity.this, R.drawable.ic_setting, iv_info, R.drawable.ic_setting, R.drawable.ic_setting, false, false);
        // isOpen is still false at this point, so the closed icon shows until the info reply
        // arrives.
        if (isOpen)
            iv_open.setImageResource(R.drawable.ic_couponswitch_open);
        else
            iv_open.setImageResource(R.drawable.ic_couponswitch_close);

        iv_back.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        iv_open.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_info:
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(CouponSettingActivity.this, CouponInfoActivity.class);
                    // With isSetting false, CouponInfoActivity ignores the items and opens a blank
                    // form, so items left from an earlier reply are not shown.
                    intent.putExtra("isSetting", isSetting);
                    intent.putExtra("couponinfo", couponInfoItem);
                    intent.putExtra("videoitem", videoItem);
                    startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.iv_open:
                if (UIUtils.isNetworkAvailable()) {
                    if (isSetting) {
                        Map<String, String> params_couponSwitch = new HashMap<>();
                        params_couponSwitch.put("userToken", userToken);
                        // Sends the requested new state: "0" while open and "1" while closed.
                        if (isOpen)
                            params_couponSwitch.put("open", "0");
                        else
                            params_couponSwitch.put("open", "1");
                        couponSwitchModel.setCouponSwitch(params_couponSwitch, CouponSettingActivity.this);
                    } else {
                        UIUtils.showToast("还没有配置红包信息");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params_couponInfo = new HashMap<>();
            params_couponInfo.put("userToken", userToken);
            couponInfoModel.getCouponInfo(params_couponInfo, CouponSettingActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onCouponSwitchSuccess(String status) {
        // Any status other than "1" is treated as closed.
        if (status.equals("1")) {
            isOpen = true;
            iv_open.setImageResource(R.drawable.ic_couponswitch_open);
        } else {
            isOpen = false;
            iv_open.setImageResource(R.drawable.ic_couponswitch_close);
        }
    }

    @Override
    public void onCouponSwitchTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(CouponSettingActivity.this, LoginActivity.class));
        } else
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    @Override
    public void onCouponInfoSuccess(CouponInfoItem couponInfoItem, VideoItem videoItem) {
        isSetting = true;
        this.couponInfoItem = couponInfoItem;
        this.videoItem = videoItem;
        // An is_start of "1" means open, and any other value means closed.
        if (couponInfoItem.getIs_start().equals("1")) {
            isOpen = true;
            iv_open.setImageResource(R.drawable.ic_couponswitch_open);
        } else {
            isOpen = false;
            iv_open.setImageResource(R.drawable.ic_couponswitch_close);
        }
    }

    @Override
    public void onCouponInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(CouponSettingActivity.this, LoginActivity.class));
        } else
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    @Override
    public void onNotCouponInfo() {
        // couponInfoItem and videoItem keep their old values, but with isSetting false neither the
        // switch nor CouponInfoActivity uses them.
        isSetting = false;
        isOpen = false;
        iv_open.setImageResource(R.drawable.ic_couponswitch_close);
    }
}
