/*
 * Uploads a chosen local video to Baidu object storage and then registers it with the app's
 * server. On creation it reads the user token and shop id from shared preferences and takes the
 * path, duration and hash from the launching intent. It then asks two models for an object key and
 * for storage credentials, whose callbacks fill sourceKey and build client. The upload button
 * checks network, path, description, key and client in that order, then starts a background thread
 * that puts the file and posts progress to updateHandler. At 100% the handler sends the video's
 * metadata to the server model, whose success callback closes the screen, while EventBus events
 * from other screens change the chosen video or label.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.baidubce.util.Mimetypes;
import com.dalridex.app.R;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.listener.UploadVideoListener;
import com.dalridex.app.listener.UploadVideoNameListener;
import com.dalridex.app.model.BosInfoModel;
import com.dalridex.app.model.UploadVideoModel;
import com.dalridex.app.model.UploadVideoNameModel;
import com.dalridex.app.model.impl.BosInfoModelImpl;
import com.dalridex.app.model.impl.UploadVideoModelImpl;
import com.dalridex.app.model.impl.UploadVideoNameModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements TextWatcher to cap the description length, and the three model listener interfaces so
 * that the key, credential and registration results come back to this activity.
 */
public class VideoUploadActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BosInfoListener, UploadVideoListener, UploadVideoNameListener {


    private ImageView iv_back;
    private TextView tv_upload;
    private ImageView iv_local;
    EditText et_desc;
    private ImageView iv_play;
    /**
     * Set by onTextChanged; afterTextChanged compares its length against etNum.
     */
    private CharSequence lastText;//监听前的文本
    private int etNum = 150;//EditText最大长度
    private int selectionStart;
    private int selectionEnd;
    private RelativeLayout rl_label;
    private TextView tv_labelTitle;
    private TextView tv_labelMsg;
    private boolean isRecord;//是否是录制
    String selectVideoPath;//本地选择视频路径
    /**
     * What values updateHandler switches on: progress updates from the upload thread, and upload
     * failure.
     */
    private static final int UPDATE_PROGRESS_CODE = 2001;
    private static final int UPDATE_PROGRESS_ERROR_CODE = 2002;
    String videoDuration;//视频时长
    String videoHash;//视频Hash
    PopupWindow progressPop;
    TextView tv_progressNum;
    ProgressBar pb_progress;
    BosClient client;
    /**
     * Used both as the object key in the bucket and as the sourceKey sent to the server after the
     * upload.
     */
    String sourceKey;//获取上传视频名称
    String userToken;
    String shopId;
    /**
     * Kept from the first put in the upload thread; updateHandler reads its ETag when progress
     * reaches 100.
     */
    PutObjectResponse putObjectFromFileResponse;
    private UploadVideoNameModel uploadVideoNameModel;
    UploadVideoModel uploadVideoModel;
    /**
     * Filled by onBosInfoSuccess; stays null until the credential request succeeds.
     */
    String videoBucketName;
    private BosInfoModel bosInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token, shop id, models and intent extras must all be set before initView, because
        // initView calls initSourceKey, which uses userToken and both request models.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);

        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.overlay_dim), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists only from API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //添加当前activity到application
        UILApplication.getInstance().addActivity(this);

        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // Missing preference keys give empty strings, which are sent as they are in the request
        // maps.
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        shopId = sp.getString(ConstantUtil.SPS_SHOPID, "");

        uploadVideoNameModel = new UploadVideoNameModelImpl();
        uploadVideoModel = new UploadVideoModelImpl();
        bosInfoModel = new BosInfoModelImpl();

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so the cover keeps the logo until a video is
        // chosen.
        isRecord = intent.getBooleanExtra("isRecord", false);
        selectVideoPath = intent.getStringExtra("filePath");
        videoDuration = intent.getStringExtra("videoDuration");
        videoHash = intent.getStringExtra("videoHash");

        initView();
    }


    /**
     * Sets the window's alpha: 0.3 dims the screen behind the progress popup and 1 restores it; a
     * null argument would throw when unboxed.
     */
    final void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        //以下行代码的作用：设置对话框外屏幕其它区域的透明度信息。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a new full-screen focusable popup on each upload and repoints tv_progressNum and
     * pb_progress at it, so updateHandler always writes to the popup now showing.
     */
    private void initProgressPop() {
        View parent = LayoutInflater.from(this).inflate(R.layout.upload_video_progress_pop, null);
        tv_progressNum = (TextView) parent.findViewById(R.id.tv_progress);
        pb_progress = (ProgressBar) parent.findViewById(R.id.pb_progress);

        progressPop = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        progressPop.setTouchable(true);
        progressPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false means the interceptor consumes nothing, so touches reach the
                // popup as usual.
                return false;
            }
        });
        progressPop.setBackgroundDrawable(getResources().getDrawable(R.color.bg_transparency_angle));
        progressPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        darkenBackground(0.3f);
        // Any dismissal, including from onUploadVideoSuccess or the error case, restores full
        // brightness here.
        progressPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //pop弹窗消失
                darkenBackground(1f);
            }
        });
        progressPop.update();
    }

    private void initSourceKey() {
        // Both requests share one map; without network neither sourceKey nor client is set, and
        // the upload button later reports which one is missing.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> userTokenData = new HashMap<>();
            userTokenData.put("userToken", userToken);
            //获取上传视频名称
            uploadVideoNameModel.getUploadVideoName(userTokenData, this);
            //获取bos秘钥
            bosInfoModel.getBosInfo(userTokenData, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        iv_local = (ImageView) findViewById(R.id.iv_local);
        et_desc = (EditText) findViewById(R.id.et_desc);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        rl_label = (RelativeLayout) findViewById(R.id.rl_label);
        tv_labelTitle = (TextView) findViewById(R.id.tv_labelTitle);
        tv_labelMsg = (TextView) findViewById(R.id.tv_labelMsg);

        tv_labelTitle.setText("+");
        tv_labelMsg.setText("标签");

        //设置视频背景图
        UIUtils.setNetImg(VideoUploadActivity.this, R.drawable.logo, iv_local, R.drawable.logo, R.drawable.logo, true, false);

        //本地视频
        if (isRecord) {
            //录制
            iv_play.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(this, selectVideoPath, iv_local, -1, -1, false, false);
        }

        // Run once per activity creation, so the key and credentials are fetched only when the
        // screen opens.
        initSourceKey();

        //监听添加描述
        et_desc.addTextChangedListener(this);

        iv_back.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        iv_local.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        rl_label.setOnClickListener(this);
    }

    /**
     * @param objectKey 上传到BOS的Key值
     */
    private void uploadVideo2Bos(final String objectKey) {
        // The screen is dimmed here and again inside initProgressPop; the dismiss listener undoes
        // both.
        darkenBackground(0.3f);
        initProgressPop();
        try {
            // The put blocks on the network, so it runs off the main thread; results reach the UI
            // only through updateHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(selectVideoPath);

                        // First put: stores the file with no extra settings, and its response is
                        // the one whose ETag updateHandler checks.
                        putObjectFromFileResponse = client.putObject(videoBucketName, objectKey, file);

                        // 更明确的参数配置
                        PutObjectRequest putObjectRequest = new PutObjectRequest(videoBucketName, objectKey, file);
                        // 存入文件类型
                        ObjectMetadata objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentType(Mimetypes.getInstance().getMimetype(file));
                        putObjectRequest.setObjectMetadata(objectMetadata);
                        // 上传进度提示
                        putObjectRequest.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(long bytesWritten, long totalSize, PutObjectRequest request) {
                                Message msg = Message.obtain();
                                msg.what = UPDATE_PROGRESS_CODE;
                                Bundle data = new Bundle();
                                // Multiplies before dividing in long arithmetic, so 512 of 2048
                                // bytes gives 51200 / 2048 = 25; a zero total throws
                                // ArithmeticException, which the catch below turns into an error
                                // message.
                                data.putInt("uploadprogress", (int) (100 * bytesWritten / totalSize));
                                msg.setData(data);
                                VideoUploadActivity.this.updateHandler.sendMessage(msg);
                            }
                        });
                        client.putObject(putObjectRequest).getETag();
                    } catch (RuntimeException e) {
                        // Storage, network or file failures alike end the upload with the error.
                        Message msg = Message.obtain();
                        msg.what = UPDATE_PROGRESS_ERROR_CODE;
                        updateHandler.sendMessage(msg);
                        e.getMessage();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if creating or starting the thread throws; failures inside run are
            // handled by the inner catch.
            Message msg = Message.obtain();
            msg.what = UPDATE_PROGRESS_ERROR_CODE;
            updateHandler.sendMessage(msg);
            e.printStackTrace();
        }

    }

    //监听文字改变的状态
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the whole current text so that afterTextChanged can test its length.
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a single cursor both positions are equal; typing a 151st character at the end gives
        // 151 and 151, so delete(150, 151) removes just that character.
        selectionStart = et_desc.getSelectionStart();
        selectionEnd = et_desc.getSelectionEnd();

        if (lastText.length() > etNum) {
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionEnd;
            // Resetting the text triggers this watcher again, but the length is then back at the
            // limit and nothing more is deleted.
            et_desc.setText(s);
            et_desc.setSelection(tempSelection);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_upload:
                // The checks run in order and only the first failing one shows its toast; the
                // upload starts only when all five pass.
                if (UIUtils.isNetworkAvailable()) {
                    //上传按钮
                    if (StringUtils.isNotBlank(selectVideoPath)) {
                        if (StringUtils.isNotBlank(et_desc.getText().toString())) {
                            if (StringUtils.isNotBlank(sourceKey)) {
                                if (client != null) {
                                    //上传视频
                                    uploadVideo2Bos(sourceKey);
                                } else {
                                    UIUtils.showToast("百度云异常");
                                }
                            } else {
                                UIUtils.showToast("获取上传名称失败");
                            }
                        } else {
                            UIUtils.showToast("请输入视频内容");
                        }
                    } else {
                        UIUtils.showToast("请选择要上传的视频");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.iv_local:
                // The local list opens only while no video is chosen; once one is, tapping the
                // cover does nothing.
                if (!StringUtils.isNotBlank(selectVideoPath)) {
                    //本地视频列表
                    Intent intent = new Intent(this, LocalVideoListActivity.class);
                    intent.putExtra("isRecord", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_play:
                //播放本地
                if (StringUtils.isNotBlank(selectVideoPath)) {
                    Intent localVideoPlayerIntent = new Intent(this, LocalVideoPlayerActivity.class);
                    localVideoPlayerIntent.putExtra("selectVideoPath", selectVideoPath);
                    localVideoPlayerIntent.putExtra("isRecord", isRecord);
                    startActivity(localVideoPlayerIntent);
                }
                break;
            case R.id.rl_label:
                if (UIUtils.isNetworkAvailable()) {
                    //选择标签
                    startActivity(new Intent(VideoUploadActivity.this, VideoAddLabelActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * Created with the main looper during construction, so handleMessage runs on the UI thread and
     * may touch the views.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_PROGRESS_CODE:
                    int progress = msg.getData().getInt("uploadprogress", 0);
                    tv_progressNum.setText(progress + "%");
                    pb_progress.setProgress(progress);
                    // Progress reaches 100 only after the first put has finished and its response
                    // is stored, since both puts run one after the other on the same thread.
                    if (progress >= 100) {
                        if (StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                            // Metadata for the server: token, shop id, trimmed description, object
                            // key, hash and duration from the intent or the last selection event.
                            Map<String, String> uploadData = new HashMap<>();
                            uploadData.put("userToken", userToken);
                            uploadData.put("storeID", shopId);
                            uploadData.put("desc", et_desc.getText().toString().trim());
                            uploadData.put("sourceKey", sourceKey);
                            uploadData.put("hash", videoHash);
                            uploadData.put("duration", videoDuration);
                            uploadVideoModel.uploadVideo(uploadData, VideoUploadActivity.this);
                        }
                    }
                    break;
                case UPDATE_PROGRESS_ERROR_CODE:
                    // The popup may not exist if the failure happens before initProgressPop has
                    // created it.
                    if (progressPop != null) {
                        progressPop.dismiss();
                    }
                    darkenBackground(1f);
                    UIUtils.showToast("上传失败，请稍后重试");
                    break;
            }
        }
    };

    /**
     * Handles results posted by other screens: "localvideo_select" carries the path in hint, the
     * hash in id and the duration; "localvideo_delete" clears the path; "videoaddlabel_select"
     * carries the label text.
     */
    @Subscribe
    public void onEventMainThread(EventItem item) {
        if (item.getMsg().equals("localvideo_select")) {
            // An empty hint leaves the previous selection unchanged.
            if (StringUtils.isNotBlank(item.getHint())) {
                selectVideoPath = item.getHint();
                videoHash = item.getId();
                videoDuration = item.getDuration();
                //选择
                iv_play.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath, iv_local, -1, -1, false, false);
            } else {
                UIUtils.showToast("本地视频异常");
            }
        } else if (item.getMsg().equals("localvideo_delete")) {
            // Clearing the path makes the upload button refuse and lets the cover open the local
            // list again; hash and duration are kept until the next selection.
            selectVideoPath = "";
            //删除
            iv_play.setVisibility(View.GONE);
            UIUtils.setNetImg(VideoUploadActivity.this, R.drawable.logo, iv_local, R.drawable.logo, R.drawable.logo, false, false);
        } else if (item.getMsg().equals("videoaddlabel_select")) {
            tv_labelMsg.setText(item.getHint());
            tv_labelTitle.setText("#");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each return to this screen, so the check prevents registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so events posted by the list, player and label screens still
        // reach this activity while it is stopped behind them.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBosInfoSuccess(String ak, String sk, String videoBuck, String picBuck) {
        // Stores the bucket for uploadVideo2Bos and builds the client from the returned access and
        // secret keys; once client is non-null the upload button can proceed.
        videoBucketName = videoBuck;
        BosClientConfiguration config = new BosClientConfiguration();
        // 初始化一个BosClient
        config.setCredentials(new DefaultBceCredentials(ak, sk));
        config.setEndpoint(OkhttpUtil.endpoint("https://bj.bcebos.com"));
        // Path-style access puts the bucket in the request path rather than in the host name.
        config.setPathStyleAccessEnable(true);
        client = new BosClient(config);
    }

    @Override
    public void onBosInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUploadVideoNameSuccess(String name) {
        // Once set, the upload button's key check passes.
        sourceKey = name;
    }

    @Override
    public void onUploadVideoNameTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUploadVideoSuccess() {
        pb_progress.setProgress(0);
        progressPop.dismiss();
        darkenBackground(1f);
        UIUtils.showToast("上传成功");
        finish();
    }

    @Override
    public void onUploadVideoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
