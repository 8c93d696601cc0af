/*
 * Collects a company application and posts it through ApplyCompanyModel. Submit checks the
 * network, then the three fields in order, and sends only when all of them pass. The model answers
 * through onApplyCompanySuccess, which shows a dialog whose button closes the screen, or through
 * onApplyCompanyTokenError, which opens login.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.listener.ApplyCompanyListener;
import com.dalridex.app.model.ApplyCompanyModel;
import com.dalridex.app.model.impl.ApplyCompanyModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册企业账号: sends the company name, contact name and phone number as an application; a dialog
 * confirms it was received.
 */
public class ApplyCompanyActivity extends BaseActivity implements View.OnClickListener, ApplyCompanyListener {
    private ImageView iv_back;
    private EditText et_companyname;
    private EditText et_name;
    private EditText et_mobile;
    private TextView tv_submit;
    private ApplyCompanyModel applyCompanyModel;
    /**
     * Assigned in onApplyCompanySuccess; the OK listener dismisses this instance.
     */
    Dialog successDialog;

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.applycompany_iv_back);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_submit = (TextView) findViewById(R.id.applycompany_tv_submit);

        // Only the mobile field gets UIUtils.setEditTextInhibitInputSpeChat.
        UIUtils.setEditTextInhibitInputSpeChat(et_mobile);

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and submit are the two views registered with this listener.
        switch (v.getId()) {
            case R.id.applycompany_iv_back:
                onBackPressed();
                break;
            case R.id.applycompany_tv_submit:
                if (UIUtils.isNetworkAvailable()) {
                    // Values are trimmed before both the checks and the request, so input of only
                    // spaces counts as blank and padded input is sent stripped.
                    String companyName = et_companyname.getText().toString().trim();
                    String name = et_name.getText().toString().trim();
                    String mobile = et_mobile.getText().toString().trim();
                    // The first failing check shows its toast and nothing is sent; for example, a
                    // blank company name is reported even when the phone number is also wrong.
                    if (StringUtils.isBlank(companyName)) {
                        UIUtils.showToast("请输入公司名称");
                    } else if (StringUtils.isBlank(name)) {
                        UIUtils.showToast("请输入联系人姓名");
                    } else if (!UIUtils.isPhone(mobile)) {
                        UIUtils.showToast("请输入正确的手机号");
                    } else {
                        // The token is empty when the application is made before signing in.
                        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
                        // Four keys are sent, and the model reports back to this activity as its
                        // ApplyCompanyListener.
                        Map<String, String> map = new HashMap<>();
                        map.put("userToken", sps.getString(ConstantUtil.SPS_TOKEN, ""));
                        map.put("mobile", mobile);
                        map.put("name", name);
                        map.put("companyName", companyName);
                        applyCompanyModel.applyCompany(map, this);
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
        setContentView(R.layout.activity_apply_company);
        // The status bar uses colorSuccess here rather than a top-bar color.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorSuccess), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        applyCompanyModel = new ApplyCompanyModelImpl();
        initView();
    }

    /**
     * The application is recorded: the dialog confirms it, and closing it returns to the login
     * screen.
     */
    @Override
    public void onApplyCompanySuccess() {
        successDialog = new Dialog(this, R.style.DialogTheme);
        // Outside taps leave the dialog open; the back key is not disabled.
        successDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_applycompany_success, null);
        view.findViewById(R.id.applycompany_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before finish, so the dialog window closes together with the activity.
                successDialog.dismiss();
                finish();
            }
        });
        successDialog.setContentView(view);
        successDialog.show();
    }

    @Override
    public void onApplyCompanyTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            // Opens login and closes this screen; offline, the screen stays and shows a toast.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
