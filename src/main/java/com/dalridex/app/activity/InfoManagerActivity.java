/*
 * A menu screen whose rows each open another screen. Every row except back first checks the
 * network and shows a toast when it is down. Most rows start their target activity directly. The
 * ad row instead asks TvAdInfoModel with the saved token and opens ADActivity only from the
 * onTvAdInfoSuccess callback, while onTvAdInfoTokenError sends the user to login. onCreate must
 * create the model and read the token before any click can reach the ad row.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalridex.app.R;
import com.dalridex.app.listener.TvAdInfoListener;
import com.dalridex.app.model.TvAdInfoModel;
import com.dalridex.app.model.impl.TvAdInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class InfoManagerActivity extends BaseActivity implements View.OnClickListener, TvAdInfoListener {

    private ImageView iv_back;
    /**
     * Eight rows. initView registers this activity as the click listener for each, and onClick
     * tells them apart by view id.
     */
    private RelativeLayout rl_store, rl_shop, rl_announce, rl_dish, rl_video, rl_ad, rl_couponSetting, rl_packageSetting;

    private String userToken;
    private TvAdInfoModel tvAdInfoModel;

    /**
     * Only finds views and attaches listeners; no request is made until a row is tapped.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_infomanager_back);
        rl_store = (RelativeLayout) findViewById(R.id.rl_infomanager_store);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_infomanager_shop);
        rl_announce = (RelativeLayout) findViewById(R.id.rl_infomanager_announce);
        rl_dish = (RelativeLayout) findViewById(R.id.rl_infomanager_dishlist);
        rl_video = (RelativeLayout) findViewById(R.id.rl_infomanager_video);
        rl_ad = (RelativeLayout) findViewById(R.id.rl_infomanager_ad);
        rl_couponSetting = (RelativeLayout) findViewById(R.id.rl_infomanager_couponSetting);
        rl_packageSetting = (RelativeLayout) findViewById(R.id.rl_infomanager_packageSetting);

        iv_back.setOnClickListener(this);
        rl_store.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        rl_announce.setOnClickListener(this);
        rl_dish.setOnClickListener(this);
        rl_video.setOnClickListener(this);
        rl_ad.setOnClickListener(this);
        rl_couponSetting.setOnClickListener(this);
        rl_packageSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a view whose id matches none of these cases does nothing.
        switch (v.getId()) {
            case R.id.iv_infomanager_back:
                onBackPressed();
                break;
            case R.id.rl_infomanager_store:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, StoreInfoActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_infomanager_shop:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, ShopInfoActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_infomanager_announce:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, AnnounceActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_infomanager_dishlist:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, DishTitleActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_infomanager_video:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, MyVideoActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            // Unlike the other rows, this one does not navigate right away. It sends a request
            // carrying only the user token, and navigation happens in a callback.
            case R.id.rl_infomanager_ad:
                if (UIUtils.isNetworkAvailable()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("userToken", userToken);
                    // Each tap sends its own request, and each success callback starts ADActivity.
                    tvAdInfoModel.getTvAdInfo(params, this);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_infomanager_couponSetting:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, CouponSettingActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_infomanager_packageSetting:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, PackageSettingActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomanager);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_background),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = InfoManagerActivity.this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // Falls back to an empty string when no token is saved. The token is read only here, so a
        // token saved later is not seen until the screen is created again.
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        // Created before initView so the ad row already has a model once clicks are possible.
        this.tvAdInfoModel = new TvAdInfoModelImpl();

        initView();
    }

    @Override
    public void onTvAdInfoSuccess() {
        // Opens ADActivity without extras; nothing from the response is passed along here.
        startActivity(new Intent(this, ADActivity.class));
    }

    @Override
    public void onTvAdInfoTokenError() {
        // A rejected token leads to login only when online. Otherwise the toast appears and the
        // user stays on this menu.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
