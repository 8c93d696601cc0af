/*
 * Builds a three-tab order screen: onCreate makes the fragment list, initView binds the views and
 * calls initFragmentAdapter, which fills three fragments and three titles in the same order so
 * that tab i shows fragment i. The adapter gets both lists, is set on the ViewPager, and the
 * TabLayout is then linked to that pager; the back button is the only click handled.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.OrderManagerFragmentAdapter;
import com.dalridex.app.fragment.PayOrderFragment;
import com.dalridex.app.fragment.RefundOrderFragment;
import com.dalridex.app.fragment.UnPayOrderFragment;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TabLayout tl_layout;
    private ViewPager vp_pager;

    /**
     * Created in onCreate before initView, which fills it; the adapter is handed this list.
     */
    private List list_fragment;

    //设置tabLayout标签的显示方式
    private void initFragmentAdapter() {
        UnPayOrderFragment unPayOrderFragment = new UnPayOrderFragment();
        PayOrderFragment payOrderFragment = new PayOrderFragment();
        RefundOrderFragment refundOrderFragment = new RefundOrderFragment();

        // Order matters: index 0, 1 and 2 must line up with the titles added below.
        list_fragment.add(unPayOrderFragment);
        list_fragment.add(payOrderFragment);
        list_fragment.add(refundOrderFragment);

        //设置标签
        List<String> list_title = new ArrayList<>();
        list_title.add("未完成");
        list_title.add("已完成");
        list_title.add("退  款");

        //调整标签指示器
        UIUtils.reflexTablayoutIndicator(tl_layout, 36);

        //使用Fragmet的适配的适配器
        OrderManagerFragmentAdapter orderManagerFragmentAdapter = new OrderManagerFragmentAdapter(getSupportFragmentManager(),
                list_title, list_fragment);
        //为ViewPager设置适配器
        vp_pager.setAdapter(orderManagerFragmentAdapter);
        // Keeps one page on each side of the current one alive, so from the middle tab all three
        // fragments stay loaded.
        vp_pager.setOffscreenPageLimit(1);
        //将TabLayout和ViewPager关联起来
        tl_layout.setupWithViewPager(vp_pager);
        //设置固定显示
        tl_layout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tl_layout = (TabLayout) findViewById(R.id.tl_layout);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);

        // Needs tl_layout and vp_pager already bound, since it uses both.
        initFragmentAdapter();

        iv_back.setOnClickListener(OrderManagerActivity.this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordermanager);
        StatusBarUtil.setColor(OrderManagerActivity.this, getResources().getColor(R.color.app_topbar_color), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OrderManagerActivity.this.getWindow().
                    getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(OrderManagerActivity.this);

        // Has to exist before initView, whose adapter setup adds to it.
        list_fragment = new ArrayList<>();

        initView();
    }

}
