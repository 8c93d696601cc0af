/*
 * Shows a static user agreement screen whose only interaction is the back icon. onCreate sets the
 * layout and the status bar, registers the activity with UILApplication, and then calls initView
 * to wire the back icon to onClick.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView iv_back;
    //初始化视图
    private void initView()
    {
        //1.查找控件
        iv_back= (ImageView) findViewById(R.id.agreement_iv_back);

        //2.监听控件
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.agreement_iv_back:
                // Back behaves the same as the system back key.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_agreement);
        // Black status bar. On M and above the content is laid out under it; its icons stay light.
        StatusBarUtil.setColor(this,getResources().getColor(R.color.app_status_black),0);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Registered through UILApplication.addActivity before the views are set up.
        UILApplication.getInstance().addActivity(this);
        initView();
    }
}
