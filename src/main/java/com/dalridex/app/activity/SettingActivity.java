/*
 * Shows two on/off switches, an about entry and a logout entry, and keeps each switch's state in
 * the app's private SharedPreferences. initView reads the stored values to pick each switch image
 * and routes every click to onClick. onClick flips a switch and saves it, or leaves the screen.
 * Opening the about page and logging out run only when UIUtils reports a network; otherwise a
 * toast is shown and nothing changes.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private ImageView iv_switch;
    private RelativeLayout rl_aboutus;
    private TextView tv_exit;
    /**
     * Mirrors the stored audio flag, but onClick re-reads the stored value before flipping it, so
     * this field is not the source of truth.
     */
    private boolean isAudio;

    private ImageView iv_wifiUpdate;
    /**
     * Mirrors the stored Wi-Fi update flag. Unlike isAudio, it is flipped from this field alone,
     * so it stays in step only because each toggle writes the new value back.
     */
    private boolean isWifiUpdate;

    private void initView(){
        iv_back=(ImageView) findViewById(R.id.setting_iv_back);
        iv_switch=(ImageView) findViewById(R.id.setting_iv_switch);

        rl_aboutus=(RelativeLayout) findViewById(R.id.setting_rl_aboutus);
        tv_exit=(TextView) findViewById(R.id.setting_tv_exit);

        iv_wifiUpdate=(ImageView) findViewById(R.id.setting_iv_wifiUpdate);

        // Both flags default to true when nothing has been saved yet, so a first launch shows both
        // switches on.
        SharedPreferences sps=getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        isAudio=sps.getBoolean(ConstantUtil.SPS_AUDIO,true);
        if(isAudio){
            iv_switch.setImageResource(R.drawable.img_setting_switch_on);
        }else{
            iv_switch.setImageResource(R.drawable.img_setting_switch_off);
        }

        isWifiUpdate=sps.getBoolean(ConstantUtil.SPS_ISWIFIUPDATE,true);
        if(isWifiUpdate){
            iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_on);
        }else{
            iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_off);
        }

        iv_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        iv_wifiUpdate.setOnClickListener(this);

    }

    @Override
    public void onClick(View view){
        // A fresh editor is made for every click, including back, but only the branches that call
        // apply write anything.
        SharedPreferences sps=getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        switch (view.getId()){
            case R.id.setting_iv_back:
                this.onBackPressed();
                break;
            case R.id.setting_iv_switch:
                // Reading from storage here means the switch always flips the persisted value,
                // even if that value changed while this screen was open.
                isAudio=sps.getBoolean(ConstantUtil.SPS_AUDIO,true);
                if(isAudio){
                    isAudio=false;
                    iv_switch.setImageResource(R.drawable.img_setting_switch_off);
                    editor.putBoolean(ConstantUtil.SPS_AUDIO,false);
                }else{
                    isAudio=true;
                    iv_switch.setImageResource(R.drawable.img_setting_switch_on);
                    editor.putBoolean(ConstantUtil.SPS_AUDIO,true);
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads see the new value right away.
                editor.apply();
                break;
            case R.id.setting_rl_aboutus:
                if(UIUtils.isNetworkAvailable()){
                    Intent aboutusIntent=new Intent(this, AboutusActivity.class);
                    startActivity(aboutusIntent);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.setting_tv_exit:
                if(UIUtils.isNetworkAvailable()){
                    //清除token
                    editor.putString(ConstantUtil.SPS_TOKEN, "");
                    editor.apply();

                    //发送登录退出消息
                    EventItem item=new EventItem("user_exit");
                    // Subscribers to the default bus receive this "user_exit" item after the empty
                    // token has already been applied.
                    EventBus.getDefault().post(item);

                    Intent loginIntent=new Intent(SettingActivity.this, LoginActivity.class);
                    SettingActivity.this.startActivity(loginIntent);
                    // Finishing removes the settings screen, so pressing back on the login screen
                    // does not return here.
                    SettingActivity.this.finish();
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.setting_iv_wifiUpdate:
                // For example, if the field is true, it becomes false, the off image is shown and
                // false is saved.
                if(isWifiUpdate){
                    isWifiUpdate=false;
                    iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_off);
                }else{
                    isWifiUpdate=true;
                    iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_on);
                }
                editor.putBoolean(ConstantUtil.SPS_ISWIFIUPDATE,isWifiUpdate);
                editor.apply();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there depends on it.
        setContentView(R.layout.activity_setting);

        StatusBarUtil.setColor(SettingActivity.this, SettingActivity.this.getResources().getColor(R.color.status_bg_light),0);
        // The light status bar flag exists only from API 23 (M); older versions keep just the
        // color set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置成为了字体黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        initView();
    }
}
