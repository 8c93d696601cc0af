/*
 * Shows the add-package layout with a colored status bar; only the back icon reacts to taps.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

/**
 * 添加套餐: no model for packages exists yet, so the screen holds its title and back only.
 */
public class AddPackageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package);
        // Colors the status bar with the top-bar color; the flags below, set from Android M on,
        // ask for dark status icons and a layout under the bar.
        StatusBarUtil.setColor(AddPackageActivity.this, getResources().getColor(R.color.app_topbar_color), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Handed to UILApplication.addActivity, as the other screens are.
        UILApplication.getInstance().addActivity(AddPackageActivity.this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(AddPackageActivity.this);
    }
}
