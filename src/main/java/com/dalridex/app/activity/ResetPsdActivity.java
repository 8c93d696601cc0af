/*
 * Final step of the password reset. It takes the account and SMS code from the intent, reads a new
 * password, and sends all three to ResetPsdModel. Submitting is refused with a toast when there is
 * no network or the trimmed password is blank. The model reports back through the ResetPsdListener
 * callback onResetPsdSuccess, which returns to the login screen.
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
import com.dalridex.app.listener.ResetPsdListener;
import com.dalridex.app.model.ResetPsdModel;
import com.dalridex.app.model.impl.ResetPsdModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码: the account and SMS code come from ForgetPsdActivity; the backend checks the code.
 */
public class ResetPsdActivity extends BaseActivity implements View.OnClickListener, ResetPsdListener {
    private ImageView iv_back;
    private EditText et_newpsd;
    private TextView tv_submit;
    private String account;
    private String code;
    private ResetPsdModel resetPsdModel;

    /**
     * Must run after setContentView in onCreate, since the view lookups need the inflated layout.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.resetpsd_iv_back);
        et_newpsd = (EditText) findViewById(R.id.et_newpsd);
        tv_submit = (TextView) findViewById(R.id.resetpsd_tv_submit);

        // The input restriction is set before the user can type, so it applies to everything
        // entered in the field.
        UIUtils.setEditTextInhibitInputSpeChat(et_newpsd);

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetpsd_iv_back:
                onBackPressed();
                break;
            case R.id.resetpsd_tv_submit:
                if (UIUtils.isNetworkAvailable()) {
                    // Trimmed, so a password made only of spaces counts as blank, and leading or
                    // trailing spaces are never sent.
                    String psd = et_newpsd.getText().toString().trim();
                    if (StringUtils.isNotBlank(psd)) {
                        // ForgetPsdActivity hands the number on as "account"; the request names it
                        // "phoneNumber".
                        Map<String, String> map = new HashMap<>();
                        map.put("phoneNumber", account);
                        map.put("newPassWord", psd);
                        map.put("code", code);
                        // The activity passes itself as the listener, so the result arrives in
                        // onResetPsdSuccess.
                        resetPsdModel.resetPsd(map, this);
                    } else {
                        UIUtils.showToast("请输入新密码");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psd);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorSuccess), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Both extras are read once here and reused for every submit; a missing extra is null and
        // goes into the map as null.
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
        // Created before initView, so the model is ready before the submit button can be clicked.
        resetPsdModel = new ResetPsdModelImpl();
        initView();
    }

    /**
     * The new password is set: back to the login screen that is already open, closing the
     * forgotten-password screens above it.
     */
    @Override
    public void onResetPsdSuccess() {
        UIUtils.showToast("密码重置成功，请重新登录");
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP closes every screen above an existing LoginActivity, and SINGLE_TOP reuses
        // that instance instead of creating a new one; if no login screen exists, a new one is
        // started.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
    }
}
