/*
 * Lets the user pick a label for a video and hands the choice back through EventBus. onCreate
 * creates the shared list before initView, which attaches an adapter over that list and a touch
 * listener, then calls initData to fill in ten fixed labels and refresh the adapter. Tapping a row
 * posts an EventItem tagged videoaddlabel_select that carries the row's label text and then
 * finishes the activity, so the label reaches whatever code has subscribed to EventBus.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.VideoAddLabelAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoAddLabelActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView iv_back;
    private LinearLayout ll_loading;
    private TextView tv_none;
    private String userToken;
    private RecyclerView rv_lists;
    private VideoAddLabelAdapter videoAddLabelAdapter;
    /**
     * Raw list of label strings, shared by the adapter, initData and the click handler; onCreate
     * creates it before initView runs.
     */
    List list_items;

    //初始化视图
    private void initView()
    {
        //1.查找控件
        iv_back= (ImageView) findViewById(R.id.videoaddlabel_iv_back);
        ll_loading= (LinearLayout) findViewById(R.id.videoaddlabel_ll_loading);
        tv_none= (TextView) findViewById(R.id.videoaddlabel_tv_none);
        rv_lists= (RecyclerView) findViewById(R.id.videoaddlabel_rv_lists);
        //2.处理事务
        ll_loading.setVisibility(View.VISIBLE);

        // The adapter is created while the list is still empty; initData fills the same list
        // afterwards and then calls notifyDataSetChanged.
        videoAddLabelAdapter=new VideoAddLabelAdapter(this,list_items);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rv_lists.setItemAnimator(itemAnimator);
        rv_lists.setAdapter(videoAddLabelAdapter);
        rv_lists.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lists)
        {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh)
            {
                //点击标签后把选中的标签发送出去并关闭页面
                int position= vh.getLayoutPosition();
                // Guards against a layout position beyond the current list, e.g. a tap reported
                // before the list has been filled.
                if(position<list_items.size())
                {
                    // The tag lets subscribers tell this event apart, and setHint carries the
                    // chosen label, e.g. 标签3 for the fourth row.
                    EventItem eventItem=new EventItem("videoaddlabel_select");
                    eventItem.setHint((String) list_items.get(position));//相关标签
                    EventBus.getDefault().post(eventItem);
                    finish();
                }
            }
            // Long presses are deliberately ignored.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh)
            {
            }
        });
        initData();
        //3.监听控件
        iv_back.setOnClickListener(this);
    }

    //初始化数据
    private void initData()
    {
        // Labels are built locally with no request, so the loading view is hidden straight away.
        ll_loading.setVisibility(View.GONE);
        // Adds ten labels, 标签0 through 标签9, after anything already in the list.
        for(int i=0;i<10;i++)
        {
            list_items.add("标签"+i);
        }
        videoAddLabelAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.videoaddlabel_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_videoaddlabel);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.app_status_bg),0);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        userToken=getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        // Must come before initView, because the adapter and initData both use this list.
        list_items=new ArrayList();
        initView();
    }
}
