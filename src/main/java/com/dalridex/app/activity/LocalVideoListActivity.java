/*
 * Lists the device's short MP4 videos in a three-column grid so one can be picked. onCreate reads
 * the isRecord flag and creates the list, then initView binds the views, wraps
 * LocalVideoListAdapter in a header/footer adapter and calls initData. initData queries the
 * MediaStore video table on the calling thread, keeps rows that pass a size, type and length
 * filter, and refreshes the adapter. Selection results arrive over EventBus: the subscription is
 * made in onStart and dropped in onDestroy, and each handled message finishes the screen.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.LocalVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.LocalVideoItem;
import com.dalridex.app.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.dalridex.app.recyutil.HeaderSpanSizeLookup;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 本地视频列表
 */
public class LocalVideoListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled only by initData, one LocalVideoItem per MediaStore row that passes the filter.
     */
    private List list_localVideos;//本地视频列表
    private LocalVideoListAdapter localVideoListAdapter;//本地视频列表adapter
    /**
     * Taken from the isRecord intent extra, false when absent, and handed to the adapter.
     */
    private boolean isRecord;//是否是录制视频
    private RecyclerView rv_lists;//视频列表
    private LinearLayout ll_loading;//加载条
    private ImageView iv_none;//无视频背景图片
    private TextView tv_none;//无视频文字
    private ImageView iv_back;//返回
    //设置adapter
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bg_light), 0);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Read before initView so the adapter is built in the right mode.
        isRecord = getIntent().getBooleanExtra("isRecord",false);
        // Created before initView because the adapter constructor receives it and initData then
        // adds to it.
        list_localVideos = new ArrayList<>();
        initView();
    }

    /**
     * 查询本地视频
     */
    private void initData() {

        //获取媒体类型
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        // Any exception while reading is printed and swallowed, keeping the items already added,
        // and finally still closes the cursor.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each column is looked up by name; getColumnIndexOrThrow throws
                // IllegalArgumentException for a missing column, which ends the loop through the
                // catch below.
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                String img = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String resolution = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                String width = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                String height = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));

                //计算视频的时长(分：秒)
                int time = (int) duration / 1000;
                // time is whole seconds, because the cast applies to duration before the division:
                // 75900 ms gives 75, so minute is "01", second is "15" and showTime is "01:15".
                // Rows kept by the filter are under 16000 ms, so their minute is always "00".
                String minute = time / 60 < 10?"0"+time/60:""+time/60;
                String second = time % 60 <10?"0"+time % 60:time % 60+"";
                String showTime = minute+":"+second;

                // File.length() is 0 for a file that does not exist, so such rows fail the size
                // test below, as do rows without a path or a mime type.
                File file = path == null ? null : new File(path);
                //只保留大于200000字节、时长3到16秒的mp4视频
                if (file!=null&&file.length()>200000&&"video/mp4".equals(mimeType)&&duration<16000&&duration>=3000){
                    // Example: a 250000-byte video/mp4 of 4000 ms is kept, while one of 16000 ms
                    // or 2999 ms is dropped, as is any row whose mime type is not video/mp4.
                    LocalVideoItem localVideoItem = new LocalVideoItem();
                    // The MediaStore _ID is turned into text and passed through
                    // UIUtils.stringToMD5 to form the item id.
                    localVideoItem.setId(UIUtils.stringToMD5(id+""));
                    localVideoItem.setImg(img);
                    localVideoItem.setPath(path);
                    // Duration is stored twice: as the mm:ss label and as the raw millisecond
                    // count in text.
                    localVideoItem.setDuration(showTime);
                    localVideoItem.setDuration_size(duration+"");
                    localVideoItem.setSize(size+"");
                    list_localVideos.add(localVideoItem);
                }

                // Advancing here is what lets the loop reach isAfterLast and stop.
                cursor.moveToNext();
            }
            // Runs only after the whole cursor is read; the empty image and text show only when no
            // row passed the filter.
            ll_loading.setVisibility(View.GONE);
            if (list_localVideos.size()>0){
                iv_none.setVisibility(View.GONE);
                tv_none.setVisibility(View.GONE);
            }else{
                iv_none.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.VISIBLE);
                // The same drawable is given as the image, placeholder and error image, so the
                // empty state shows that picture.
                UIUtils.setNetImg(this,R.drawable.img_orderlist_none,iv_none,R.drawable.img_orderlist_none,R.drawable.img_orderlist_none,false,false);
            }
            // Notifies the inner adapter, which the header/footer wrapper held by the RecyclerView
            // delegates to.
            localVideoListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * 获取控件
     */
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);//返回
        rv_lists = (RecyclerView)findViewById(R.id.rv_lists);//列表
        iv_none = (ImageView)findViewById(R.id.iv_none);//空白背景
        tv_none = (TextView)findViewById(R.id.tv_none);//空白文字
        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);//加载中。。。
        // Shown here and hidden by initData once the query has been read through.
        ll_loading.setVisibility(View.VISIBLE);
        localVideoListAdapter = new LocalVideoListAdapter(this,list_localVideos,isRecord);
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView is given this wrapper, not LocalVideoListAdapter itself.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(localVideoListAdapter);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //设置类别列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        // HeaderSpanSizeLookup receives the wrapper and the span count of 3 to size each grid
        // position.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), gridLayoutManager.getSpanCount()));
        rv_lists.setLayoutManager(gridLayoutManager);  //设置格式
        //初始化数据
        initData();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus事件接收
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        // getMsg() picks the action; messages other than these two are ignored.
        if (eventItem.getMsg().equals("localvideo_select")){
            finish();
        }else if (eventItem.getMsg().equals("localvideo_isrecord_select")){//录制视频
            // The event's hint carries the file path and its id is passed on as videoHash.
            Intent intent = new Intent(LocalVideoListActivity.this,VideoUploadActivity.class);
            intent.putExtra("isRecord",true);
            intent.putExtra("filePath",eventItem.getHint());
            intent.putExtra("videoDuration",eventItem.getDuration());
            intent.putExtra("videoHash",eventItem.getId());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a later onStart, after a stop and restart, from registering
        // twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

}
