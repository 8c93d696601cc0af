/*
 * Collects a phone number and verification code for password recovery and hands both to
 * ResetPsdActivity. Tapping the code button validates the number, asks LoginCodeModel to send a
 * code and starts a 60-second countdown that keeps the button disabled. countDownNumber tracks the
 * seconds left and is reset when the timer finishes. The code itself is only checked for being
 * non-blank before it is passed on with the number as the "account" and "code" extras.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.listener.LoginCodeListener;
import com.dalridex.app.model.LoginCodeModel;
import com.dalridex.app.model.impl.LoginCodeModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.MyCountTimer;
import com.jaeger.library.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener,LoginCodeListener{
    private ImageView iv_back;
    private EditText et_user;
    private EditText et_code;
    TextView tv_code;
    private TextView tv_next;
    private MyCountTimer myCountTimer;
    private LoginCodeModel loginCodeModel;

    private void initView(){
        iv_back=(ImageView) findViewById(R.id.forgetpsd_iv_back);
        et_user=(EditText) findViewById(R.id.et_user);
        et_code=(EditText) findViewById(R.id.et_code);
        tv_code=(TextView) findViewById(R.id.tv_sendcode);
        tv_next=(TextView)findViewById(R.id.forgetpsd_tv_next);

        UIUtils.setEditTextInhibitInputSpeChat(et_user);
        UIUtils.setEditTextInhibitInputSpeChat(et_code);

        // The total length is computed once from countDownNumber when the timer is built: 60 ×
        // 1000 = 60000 ms, ticking every 1000 ms. Later changes to countDownNumber do not alter
        // it.
        myCountTimer=new MyCountTimer(countDownNumber*1000,1000,tv_code,"验证码"){
            @Override
            public void onFinish() {
                super.onFinish();
                // Restores the counter and re-enables the button so another code can be requested.
                countDownNumber=60;
                tv_code.setText("验证码");
                tv_code.setEnabled(true);
                tv_code.setClickable(true);
            }
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                // Counts down one per tick and never drops below 0.
                if(countDownNumber>=1){
                    countDownNumber--;
                }
            }
        };
        iv_back.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgetpsd_iv_back:
                onBackPressed();
                break;
            case R.id.tv_sendcode:
                if(UIUtils.isNetworkAvailable()){
                    String num=et_user.getText().toString().trim();
                    if(StringUtils.isNotBlank(num)){
                        // A number that fails isPhone gets no toast in this method and sends no
                        // request.
                        if(UIUtils.isPhone(num)){
                            loginCodeModel.getLoginCode(num,this);
                            // The button is disabled and the countdown started as soon as the
                            // request is issued, without waiting for onLoginCodeSuccess.
                            tv_code.setEnabled(false);
                            tv_code.setClickable(false);
                            myCountTimer.start();
                        }
                    }else{
                        UIUtils.showToast("请输入手机号");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.forgetpsd_tv_next:
                if(UIUtils.isNetworkAvailable()){
                    String num=et_user.getText().toString().trim();
                    String code=et_code.getText().toString().trim();
                    if(StringUtils.isNotBlank(num)){
                        if(UIUtils.isPhone(num)){
                            if(StringUtils.isNotBlank(code)){
                                // The code is only checked for presence; the number and code
                                // travel as extras for ResetPsdActivity to use.
                                Intent intent=new Intent(this,ResetPsdActivity.class);
                                intent.putExtra("account",num);
                                intent.putExtra("code",code);
                                startActivity(intent);
                            }else{
                                UIUtils.showToast("请输入验证码");
                            }
                        }
                    }else{
                        UIUtils.showToast("请输入手机号");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
    /**
     * Seconds left on the code countdown, read when the timer is built in initView and reset to 60
     * in onFinish.
     */
    int countDownNumber=60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsd);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.colorSuccess), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        loginCodeModel= new LoginCodeModelImpl();
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching the views after the
        // activity is gone.
        if(myCountTimer!=null){
            myCountTimer.cancel();
            myCountTimer=null;
        }
    }

    @Override
    public void onLoginCodeSuccess() {
        // Success is only logged; the countdown already started when the request was sent.
        UIUtils.setLogInfo("logincode","success");
    }
}
