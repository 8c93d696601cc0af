/*
 * Login screen: it collects a phone number and password, checks them locally, and hands them to
 * LoginModel, which reports back through the LoginListener callbacks implemented here. On success
 * the token is saved in SharedPreferences, the JPush registration ID is sent with it through
 * RefreshJPushModel, and TabMainActivity replaces this screen. Links open company registration and
 * password recovery, and the back key exits the whole app.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalridex.app.R;
import com.dalridex.app.listener.LoginListener;
import com.dalridex.app.model.LoginModel;
import com.dalridex.app.model.RefreshJPushModel;
import com.dalridex.app.model.impl.LoginModelImpl;
import com.dalridex.app.model.impl.RefreshJPushModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,LoginListener {

    private EditText et_username,et_psd;
    private TextView tv_forgetpsd,tv_submit,tv_company;
    private LoginModel loginModel;
    private RefreshJPushModel refreshJPushModel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.app_login_bg), 0);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Both models are created once per activity and reused on each submit and each success.
        loginModel = new LoginModelImpl();
        refreshJPushModel = new RefreshJPushModelImpl();
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_psd = (EditText) findViewById(R.id.et_psd);
        tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpsd);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_company = (TextView) findViewById(R.id.tv_company);
        //过滤特殊字符
        UIUtils.setEditTextInhibitInputSpeChat(et_username);
        UIUtils.setEditTextInhibitInputSpeChat(et_psd);
        tv_forgetpsd.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_company.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch first checks UIUtils.isNetworkAvailable and, when offline, only shows the
        // not-connected toast.
        switch (v.getId()){
            case R.id.tv_company://注册企业账号
                if (UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(LoginActivity.this,ApplyCompanyActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.tv_forgetpsd://忘记密码
                if (UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(LoginActivity.this,ForgetPsdActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.tv_submit://提交
                if (UIUtils.isNetworkAvailable()){
                    // Both inputs are trimmed, so text made only of whitespace counts as blank.
                    String username = et_username.getText().toString().trim();
                    String userpsd = et_psd.getText().toString().trim();
                    // Checks run in order: account present, account is a phone number per
                    // UIUtils.isPhone, then password present.
                    if (StringUtils.isNotBlank(username)){
                        if (UIUtils.isPhone(username)){
                            if (StringUtils.isNotBlank(userpsd)){
                                // phoneNumber and passWord are the keys handed to
                                // LoginModel.login; this activity is passed as the listener for
                                // its result.
                                Map<String,String> map = new HashMap<>();
                                map.put("phoneNumber",username);
                                map.put("passWord",userpsd);
                                loginModel.login(map,this);
                            }else{
                                UIUtils.showToast("请输入登录密码");
                            }
                        }
                    }else{
                        UIUtils.showToast("请输入登录账号");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * 点击返回时,退出应用程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Exits through UILApplication, to which each screen here adds itself in onCreate.
            UILApplication.getInstance().exit();
        }
        // Returns false for every key, including back, so the key event is reported as not
        // handled.
        return false;
    }

    @Override
    public void onLoginSuccess(String token) {//登录成功
        //保存token
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ConstantUtil.SPS_TOKEN,token);
        editor.apply();
        //记录jPushid
        Map<String,String> refreshMap = new HashMap<>();//刷新极光推送id
        refreshMap.put("userToken",token);
        // The registration ID from JPushInterface is sent together with the new token so the push
        // id is tied to this login.
        refreshMap.put("jPushId", JPushInterface.getRegistrationID(this));
        refreshJPushModel.refreshJPush(refreshMap);
        // The token is saved and the push refresh requested whatever the result here; only the
        // move to the main tabs waits for a connection.
        if (UIUtils.isNetworkAvailable()){
            startActivity(new Intent(LoginActivity.this,TabMainActivity.class));
            finish();
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onLoginTokenError() {//登录token错误
        if (UIUtils.isNetworkAvailable()){
            // Opens a new LoginActivity on top; this instance is not finished.
            startActivity(new Intent(LoginActivity.this,LoginActivity.class));
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
