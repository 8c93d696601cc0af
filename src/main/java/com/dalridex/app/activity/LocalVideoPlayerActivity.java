/*
 * Plays one local video file in a VideoView on a loop, with a back button and, outside record
 * mode, a delete button. onCreate reads the path and the isRecord flag from the intent, then
 * initView binds the views and starts playback. Deleting does not touch the file here; it posts a
 * localvideo_delete EventBus message and closes the screen.
 */
package com.dalridex.app.activity;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalridex.app.R;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地播放器
 */
public class LocalVideoPlayerActivity extends BaseActivity implements View.OnClickListener{

    private VideoView vv_video;//视频播放控件
    private String path;//视频路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_player);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bg_light), 0);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Null when the selectVideoPath extra is missing.
        path = getIntent().getStringExtra("selectVideoPath");
        isRecord = getIntent().getBooleanExtra("isRecord",false);
        initView();
    }

    private ImageView iv_back;//返回
    private TextView tv_delelte;//删除
    private boolean isRecord;
    /**
     * 初始化view
     */
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);//返回准备上传页面
        tv_delelte = (TextView)findViewById(R.id.tv_delelte);//删除
        vv_video = (VideoView)findViewById(R.id.vv_video);//视频播放插件
        // In record mode the delete button is hidden.
        if (isRecord){
            tv_delelte.setVisibility(View.GONE);
        }else{
            tv_delelte.setVisibility(View.VISIBLE);
        }
        initPlayer();
        iv_back.setOnClickListener(this);
        tv_delelte.setOnClickListener(this);
    }

    /**
     * 初始化player
     */
    private void initPlayer() {
        vv_video.setVideoPath(path);
        vv_video.start();
        // Looping is switched on only after the first pass finishes, and start() begins the second
        // pass; later passes repeat inside the player.
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.setLooping(true);//循环播放
                mp.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        EventItem eventItem;
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_delelte://删除
                // Any EventBus subscriber to EventItem receives this message; the activity
                // finishes right after posting it.
                eventItem = new EventItem("localvideo_delete");
                EventBus.getDefault().post(eventItem);
                finish();
                break;
        }
    }
}
