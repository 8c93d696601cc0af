/*
 * Reads the saved token from the app's private SharedPreferences and decides the first screen from
 * it. Each outcome ends in open, which also finishes the splash.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalridex.app.R;
import com.dalridex.app.listener.CheckTokenListener;
import com.dalridex.app.model.CheckTokenModel;
import com.dalridex.app.model.impl.CheckTokenModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 启动界面: 校验保存的token, 有效进入主界面, 否则进入登录界面
 */
public class SplashActivity extends BaseActivity implements CheckTokenListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UILApplication.getInstance().addActivity(this);
        // A missing token reads as empty, and isNotBlank also treats a token of only whitespace as
        // missing, which goes straight to login.
        String token = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        if (StringUtils.isNotBlank(token)){
            Map<String,String> map = new HashMap<>();
            map.put("userToken",token);
            CheckTokenModel checkTokenModel = new CheckTokenModelImpl();
            checkTokenModel.checkToken(map,this);
        }else{
            open(LoginActivity.class);
        }
    }

    /**
     * All three exits go through here, and finishing removes the splash, so back from the next
     * screen does not return to it.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(SplashActivity.this,screen));
        finish();
    }

    @Override
    public void onCheckTokenSuccess() {//token有效
        open(TabMainActivity.class);
    }

    @Override
    public void onCheckTokenTokenError() {//token无效
        open(LoginActivity.class);
    }
}
