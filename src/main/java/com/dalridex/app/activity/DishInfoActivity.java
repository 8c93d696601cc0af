/*
 * Shows a read-only dish list and a menu description passed in by the launching activity. onCreate
 * reads the "lists" parcelable list and the "menudesc" string from the intent. initView then hands
 * the list to a DishInfoAdapter on a ListViewForScrollView and sets the description text. The back
 * icon is the only control.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.DishInfoAdapter;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.view.ListViewForScrollView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DishInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ListViewForScrollView lv_lists;

    private DishInfoAdapter dishInfoAdapter;
    private List list_dishs;
    private String menuDesc;
    private TextView tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishinfo);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_yellow), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        list_dishs = intent.getParcelableArrayListExtra("lists");
        // A missing extra becomes an empty list, so the adapter is never given null.
        if(list_dishs == null)
            list_dishs = new ArrayList();
        menuDesc = intent.getStringExtra("menudesc");

        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_lists = (ListViewForScrollView) findViewById(R.id.lv_lists);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        // A blank or missing description leaves the layout's own text in place.
        if(StringUtils.isNotBlank(menuDesc))
            tv_desc.setText(menuDesc);

        dishInfoAdapter = new DishInfoAdapter(DishInfoActivity.this,list_dishs);
        lv_lists.setAdapter(dishInfoAdapter);

        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
               onBackPressed();
                break;
        }

    }

}
