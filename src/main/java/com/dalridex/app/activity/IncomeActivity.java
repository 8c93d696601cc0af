/*
 * Shows two income totals for the signed-in user, one for the current month and one for the
 * previous month, and links each total to its detail list. onCreate reads the saved token and
 * builds the model before calling initView, because initView sends the count request as soon as
 * the network is up. The model reports back through onIncomeCountSuccess or
 * onIncomeCountTokenError. Both rows open IncomeInfoActivity and differ only in the boolean
 * "iscurrent" extra, which that screen reads to choose its month.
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
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.IncomeCountItem;
import com.dalridex.app.listener.IncomeCountListener;
import com.dalridex.app.model.IncomeCountModel;
import com.dalridex.app.model.impl.IncomeCountModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class IncomeActivity extends BaseActivity implements View.OnClickListener, IncomeCountListener {

    private RelativeLayout rl_current, rl_before;
    private TextView tv_current, tv_before;
    private ImageView iv_back,iv_help;

    private String userToken;

    private IncomeCountModel incomeCountModel;

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_income_back);
        iv_help = (ImageView) findViewById(R.id.iv_income_help);
        rl_current = (RelativeLayout) findViewById(R.id.rl_income_current);
        rl_before = (RelativeLayout) findViewById(R.id.rl_income_before);

        tv_current = (TextView) findViewById(R.id.tv_income_current);
        tv_before = (TextView) findViewById(R.id.tv_income_before);

        // The count request goes out once per creation. When offline, only a toast appears, the
        // two totals keep whatever the layout shows, and this screen makes no retry.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            params.put("serviceVersion", "1");
            incomeCountModel.getIncomeCount(params, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        rl_before.setOnClickListener(this);
        rl_current.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every target except back checks the network first and shows the same toast instead of
        // navigating when it is down.
        switch (v.getId()) {
            case R.id.iv_income_back:
                onBackPressed();
                break;
            case R.id.iv_income_help:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, InComeNoticeActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_income_before:
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(this, IncomeInfoActivity.class);
                    // false makes IncomeInfoActivity query last month. The other row passes true
                    // for this month, which is also that screen's default when the extra is
                    // missing.
                    intent.putExtra("iscurrent", false);
                    startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.rl_income_current:
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(this, IncomeInfoActivity.class);
                    intent.putExtra("iscurrent", true);
                    startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_background),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = IncomeActivity.this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // Falls back to an empty string when no token has been saved, and that value is still sent
        // with the request.
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        this.incomeCountModel = new IncomeCountModelImpl();

        // 初始化界面
        initView();
    }

    @Override
    public void onIncomeCountSuccess(IncomeCountItem item) {
        if (item != null) {
            // A blank or missing value leaves the text unchanged. The value is parsed as a whole
            // number of hundredths, so a non-integer string makes Integer.parseInt throw
            // NumberFormatException.
            if (StringUtils.isNotBlank(item.getCurrentMonthPay())) {
                int currentMonthPay = Integer.parseInt(item.getCurrentMonthPay());
                // Divides by 100 as a double and rebuilds a BigDecimal from its string form: "100"
                // gives 1.0, and setScale(2, ROUND_DOWN) turns that into "1.00"; "12345" gives
                // "123.45".
                BigDecimal bd = new BigDecimal("" + currentMonthPay*1.0/100);
                String amount = bd.setScale(2, BigDecimal.ROUND_DOWN).toString();
                tv_current.setText(amount);
            }
            if ( StringUtils.isNotBlank(item.getPreMonthPay())) {
                // Same conversion as the current month, applied to the previous month's value.
                int preMonthPay = Integer.parseInt(item.getPreMonthPay());
                BigDecimal bd = new BigDecimal(""+ preMonthPay*1.0/100);
                String amount = bd.setScale(2, BigDecimal.ROUND_DOWN).toString();
                tv_before.setText(amount);
            }
        }
    }

    @Override
    public void onIncomeCountTokenError() {
        // A rejected token leads to the login screen only when the network is up. Otherwise the
        // toast is shown and this screen stays.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
