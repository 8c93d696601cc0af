/*
 * Displays the activity_incomenotice layout under a colored status bar; its only interaction is
 * the back button, which calls onBackPressed.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

public class InComeNoticeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private void initView(){
        iv_back=(ImageView) findViewById(R.id.incomenotice_iv_back);

        iv_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.incomenotice_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomenotice);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.colorPrimary), 0);
        // From Android 6.0 the layout extends under the status bar and its icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Registers with the application's activity list, as the other screens here do.
        UILApplication.getInstance().addActivity(this);
        initView();
    }
}
