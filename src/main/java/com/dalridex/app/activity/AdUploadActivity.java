/*
 * Lets the user pick one local video and up to three images, uploads them to BOS object storage,
 * then submits the ad to the server. On creation it asks three models for storage credentials,
 * bucket names and server-assigned object names, and their success callbacks fill in the BosClient
 * and the name fields. Tapping save uploads the video on a worker thread. UpdateHandler, fed by
 * progress and result messages, then chains the image uploads in slot order and ends in
 * submitAdInfo, whose success callback closes the screen. Video choices arrive as EventBus events,
 * and images come back from the Matisse picker through onActivityResult.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.dalridex.app.listener.SubmitAdInfoListener;
import com.dalridex.app.listener.TvBosInfoListener;
import com.dalridex.app.listener.UploadAdImgNameListener;
import com.dalridex.app.listener.UploadAdVideoNameListener;
import com.dalridex.app.matisse.Matisse;
import com.dalridex.app.model.SubmitAdInfoModel;
import com.dalridex.app.model.TvBosInfoModel;
import com.dalridex.app.model.UploadAdImgNameModel;
import com.dalridex.app.model.UploadAdVideoNameModel;
import com.dalridex.app.model.impl.SubmitAdInfoModelImpl;
import com.dalridex.app.model.impl.TvBosInfoModelImpl;
import com.dalridex.app.model.impl.UploadAdImgNameModelImpl;
import com.dalridex.app.model.impl.UploadAdVideoNameModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.GifSizeFilter;
import com.dalridex.app.view.Glide4Engine;
import com.jaeger.library.StatusBarUtil;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener and as the callback target of all four models; each model reports
 * success or a token error back through these interfaces.
 */
public class AdUploadActivity extends BaseActivity implements View.OnClickListener,SubmitAdInfoListener,TvBosInfoListener,UploadAdImgNameListener,UploadAdVideoNameListener{
    private UploadAdVideoNameModel uploadAdVideoNameModel;
    private TvBosInfoModel tvBosInfoModel;
    private UploadAdImgNameModel uploadAdImgNameModel;
    private SubmitAdInfoModel submitAdInfoModel;
    /**
     * Token and store id are read from shared preferences in onCreate and are empty when absent;
     * template_id comes from the intent extra aditemid.
     */
    private String userToken,template_id,storeId;
    private ImageView iv_back,iv_close1,iv_close2,iv_close3,iv_img1,iv_img2,iv_img3,iv_local,iv_play;
    private LinearLayout ll_none1,ll_none2,ll_none3;
    private TextView tv_save;
    /**
     * Request code that ties the picker launched in openPhotos to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * mSelected holds the picker's latest result; list_imgs is rebuilt as file paths each time a
     * thumbnail is opened in the viewer.
     */
    private List mSelected,list_imgs;
    /**
     * Slot, from 1 to 3, that the next picker result fills; it is set by tapping the matching
     * placeholder.
     */
    private int currImg = 1;
    /**
     * Message codes that UpdateHandler switches on.
     */
    static final int UPDATE_VIDEO_PROGRESS_CODE = 2001;
    /**
     * Any failure in the video upload, an image upload or a key lookup is sent as this code.
     */
    static final int UPDATE_VIDEO_PROGRESS_ERROR_CODE = 2002;
    static final int UPDATE_VIDEO_SUCCESS_CODE = 2003;
    /**
     * Each image slot has its own progress and success code, so the handler knows which image
     * finished and which one to start next.
     */
    static final int UPDATE_IMG_PROGRESS_CODE_1 = 2004;
    static final int UPDATE_IMG_PROGRESS_CODE_2 = 2005;
    static final int UPDATE_IMG_PROGRESS_CODE_3 = 2006;
    static final int UPDATE_IMG_SUCCESS_CODE_1 = 2007;
    static final int UPDATE_IMG_SUCCESS_CODE_2 = 2008;
    static final int UPDATE_IMG_SUCCESS_CODE_3 = 2009;
    /**
     * Hosts are put before the stored object keys to form the URLs kept in the bos_ fields;
     * selectVideoPath is set from the local-video event and emptied when that video is deleted.
     */
    String imgHost,videoHost,selectVideoPath;
    String videoBucketName,imgBucketName;
    String bos_imgUrl1,bos_imgUrl2,bos_imgUrl3,bos_videoUrl;
    /**
     * Built while the activity is constructed on the main thread, so every message it gets,
     * including those sent from upload threads, is handled there and may touch views.
     */
    Handler updateHandler = new UpdateHandler(this);
    /**
     * Written by the plain putObject that each upload thread runs before its progress-tracked
     * request; UpdateHandler reads its ETag to decide that an upload finished.
     */
    PutObjectResponse putObjectFromFileResponse;
    /**
     * Null until onTvBosInfoSuccess runs; the save button refuses to upload while it is null.
     */
    BosClient client;
    /**
     * Replaced by a new popup each time initProgressPop runs.
     */
    PopupWindow progressPop;
    ProgressBar pb_progress;
    TextView tv_progressNum;
    /**
     * Server-assigned object keys: one for the video and one per image slot, in order.
     */
    String uploadVideoName,uploadImgName1,uploadImgName2,uploadImgName3;

    /**
     * Sets the window's alpha with dimming enabled; 0.3f dims the screen under the progress popup
     * and 1f restores it.
     */
    final void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha=bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Picked image URIs in slot order, so index 0 is slot 1; it never grows past three because
     * filling the third slot leaves no placeholder visible.
     */
    List localSelectImgs;
    /**
     * Removes the image at the given index and redraws the slots from what is left, so later
     * images shift down. For example, with A, B, C and the second removed, slots 1 and 2 show A
     * and C and slot 3 becomes the placeholder. An index past the end does nothing.
     */
    private void deleteImg(int position){
        if(position < localSelectImgs.size()){
            localSelectImgs.remove(position);
            // After a removal at most two images remain, so sizes 0 to 2 cover every case; the
            // placeholder shown is always the first empty slot.
            if(localSelectImgs.size() == 0){
                iv_img1.setVisibility(View.GONE);
                iv_img2.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                iv_close1.setVisibility(View.GONE);
                iv_close2.setVisibility(View.GONE);
                iv_close3.setVisibility(View.GONE);
                ll_none1.setVisibility(View.VISIBLE);
                ll_none2.setVisibility(View.GONE);
                ll_none3.setVisibility(View.GONE);
            }else if(localSelectImgs.size() == 1){
                iv_img1.setVisibility(View.VISIBLE);
                iv_img2.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                iv_close1.setVisibility(View.VISIBLE);
                iv_close2.setVisibility(View.GONE);
                iv_close3.setVisibility(View.GONE);
                ll_none1.setVisibility(View.GONE);
                ll_none2.setVisibility(View.VISIBLE);
                ll_none3.setVisibility(View.GONE);
                iv_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UIUtils.setNetImg(this, localSelectImgs.get(0), iv_img1, R.drawable.bg_er_gray_8, R.drawable.bg_er_gray_8, false, false);
            }else if(localSelectImgs.size() == 2){
                iv_img1.setVisibility(View.VISIBLE);
                iv_img2.setVisibility(View.VISIBLE);
                iv_img3.setVisibility(View.GONE);
                iv_close1.setVisibility(View.VISIBLE);
                iv_close2.setVisibility(View.VISIBLE);
                iv_close3.setVisibility(View.GONE);
                ll_none1.setVisibility(View.GONE);
                ll_none2.setVisibility(View.GONE);
                ll_none3.setVisibility(View.VISIBLE);
                iv_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UIUtils.setNetImg(this, localSelectImgs.get(0), iv_img1, R.drawable.bg_er_gray_8, R.drawable.bg_er_gray_8, false, false);
                iv_img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UIUtils.setNetImg(this, localSelectImgs.get(1), iv_img2, R.drawable.bg_er_gray_8, R.drawable.bg_er_gray_8, false, false);
            }
        }
    }

    /**
     * Inflates a full-screen, focusable progress popup, keeps its bar and label in fields for
     * UpdateHandler and submitAdInfo, shows it and dims the window.
     */
    private void initProgressPop() {
        View progresspopview = LayoutInflater.from(this).inflate(R.layout.item_popupwin_progress, null);
        tv_progressNum = progresspopview.findViewById(R.id.tv_progressNum);
        pb_progress = progresspopview.findViewById(R.id.pb_progress);
        progressPop = new PopupWindow(progresspopview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        progressPop.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        progressPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        progressPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black_1));
        progressPop.showAtLocation(progresspopview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        darkenBackground(0.3f);
        // 窗口消失时恢复背景亮度
        progressPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        progressPop.update();
    }

    /**
     * Requests the storage credentials, the video name and the image names, each answered through
     * its own callback; the save path checks only client and uploadVideoName before uploading.
     */
    private void initSourceKey() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken",userToken);
            tvBosInfoModel.getTvBosInfo(map, AdUploadActivity.this);
            // The one map is passed to all three calls; it gains num after the first call and type
            // after the second.
            map.put("num","3");
            uploadAdVideoNameModel.getUploadAdVideoName(map, AdUploadActivity.this);
            map.put("type","3");
            uploadAdImgNameModel.getUploadAdImgName(map, AdUploadActivity.this);
        } else UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    /**
     * Binds the views, starts in the empty state with only the first placeholder visible, requests
     * the storage keys and routes every tap to onClick.
     */
    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        iv_img1 = findViewById(R.id.iv_img1);
        iv_img2 = findViewById(R.id.iv_img2);
        iv_img3 = findViewById(R.id.iv_img3);
        iv_close1 = findViewById(R.id.iv_close1);
        iv_close2 = findViewById(R.id.iv_close2);
        iv_close3 = findViewById(R.id.iv_close3);
        ll_none1 = findViewById(R.id.ll_none1);
        ll_none2 = findViewById(R.id.ll_none2);
        ll_none3 = findViewById(R.id.ll_none3);
        tv_save = findViewById(R.id.tv_save);
        iv_local = findViewById(R.id.iv_local);
        iv_play = findViewById(R.id.iv_play);

        UIUtils.setNetImg(this, R.drawable.adupload_select, iv_local, R.drawable.adupload_select, R.drawable.adupload_select, true, false);

        iv_img1.setVisibility(View.GONE);
        iv_img2.setVisibility(View.GONE);
        iv_img3.setVisibility(View.GONE);
        iv_close1.setVisibility(View.GONE);
        iv_close2.setVisibility(View.GONE);
        iv_close3.setVisibility(View.GONE);
        ll_none1.setVisibility(View.VISIBLE);
        ll_none2.setVisibility(View.GONE);
        ll_none3.setVisibility(View.GONE);
        initSourceKey();

        iv_back.setOnClickListener(this);
        iv_img1.setOnClickListener(this);
        iv_img2.setOnClickListener(this);
        iv_img3.setOnClickListener(this);
        iv_close1.setOnClickListener(this);
        iv_close2.setOnClickListener(this);
        iv_close3.setOnClickListener(this);
        ll_none1.setOnClickListener(this);
        ll_none2.setOnClickListener(this);
        ll_none3.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_local.setOnClickListener(this);
        iv_play.setOnClickListener(this);
    }

    /**
     * Opens the picker for a single image in portrait; the result returns under
     * REQUEST_CODE_CHOOSE. GifSizeFilter is given 5 MiB (1024 * 1024 * 5 = 5242880 bytes).
     */
    private void openPhotos(){
        Matisse.from(AdUploadActivity.this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new Glide4Engine())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "cjjx.app.provider", "pic"))
                .addFilter(new GifSizeFilter(1024 * 1024 * 5))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Last step of the upload chain: shows 100% and sends the ad with store_content holding a
     * one-element v1_video array of the video URL, e.g. {"v1_video":["<videoHost><key>"]}; success
     * is handled in onSubmitAdInfoSuccess.
     */
    final void submitAdInfo() {
        if (UIUtils.isNetworkAvailable()) {
            String newInfo = "{\"v1_video\":[\"" + bos_videoUrl + "\"]}";
            Log.e("eeee_info", newInfo);
            tv_progressNum.setText("100%");
            pb_progress.setProgress(100);
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("template_id", template_id);
            map.put("store_id", storeId);
            map.put("store_content", newInfo);
            map.put("ad_version","1");
            submitAdInfoModel.submitAdInfo(map, AdUploadActivity.this);
        } else UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    /**
     * Uploads the image at listindex under uploadImgName on a new thread and reports through
     * updateProgressCode; UpdateHandler passes the index, name and code as a set, e.g. index 1
     * with uploadImgName2 and 2005.
     */
    final void uploadImg2Bos(String uploadImgName,int listindex,int updateProgressCode) {
        try {
            new Thread(new Runnable() {
                File file;
                @Override
                public void run() {
                    try {
                        file = new File(UIUtils.getRealFilePath(AdUploadActivity.this,(Uri) localSelectImgs.get(listindex)));
                        // 上传数据
                        putObjectFromFileResponse = client.putObject(imgBucketName, uploadImgName, file);
                        // 根据已有文件和Bucket初始化同步上传请求
                        PutObjectRequest request = new PutObjectRequest(imgBucketName, uploadImgName,file);
                        // 设置Object的header Content-type为图片的类型 (a file address has none, and
                        // the SDK then takes it from the file name)
                        ObjectMetadata metadata = new ObjectMetadata();
                        // The content type comes from the content resolver for the picked URI, not
                        // from the file.
                        metadata.setContentType(getContentResolver().getType((Uri) localSelectImgs.get(listindex)));
                        request.setObjectMetadata(metadata);
                        // 获取上传的进度
                        request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(long progress, long total, PutObjectRequest request) {
                                Message message = Message.obtain();
                                message.what = updateProgressCode;
                                Bundle bundle = new Bundle();
                                // Percent done in whole numbers, computed in long before the cast:
                                // 512 of 2048 bytes gives 51200 / 2048 = 25.
                                bundle.putInt("uploadprogress", (int) ( progress*100 / total ));
                                message.setData(bundle);
                                updateHandler.sendMessage(message);
                            }
                        });
                        PutObjectResponse putObjectResponse = client.putObject(request);
                        // 获取Object的ETag
                        putObjectResponse.getETag();
                    } catch (RuntimeException e) {
                        // Image failures (storage, network, or a picked image without a readable
                        // path) reuse the video error code, so the same popup-dismiss path handles
                        // them.
                        Message message = Message.obtain();
                        message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                        updateHandler.sendMessage(message);
                        e.getMessage();
                    }
                }
            }).start();
        } catch (Exception e) {
            // This catch covers only creating and starting the thread. Failures inside run() reach
            // the handler through the catch there.
            Message message = Message.obtain();
            message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
            updateHandler.sendMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * Starts the chain: if a video name has arrived, it shows the progress popup and uploads
     * selectVideoPath on a new thread; otherwise the tap does nothing. UpdateHandler goes on to
     * the images once the video's key is confirmed.
     */
    private void uploadVideoImg() {
        if (StringUtils.isNotBlank(uploadVideoName)) {
            darkenBackground(0.3f);
            initProgressPop();
            try {
                new Thread(new Runnable() {
                    File file;
                    @Override
                    public void run() {
                        try {
                            file = new File(selectVideoPath);
                            // 上传数据
                            putObjectFromFileResponse = client.putObject(videoBucketName, uploadVideoName,file);
                            // 根据已有文件和Bucket初始化同步上传请求
                            PutObjectRequest request = new PutObjectRequest(videoBucketName, uploadVideoName, file);
                            // 设置Object的header Content-type为视频文件的类型
                            ObjectMetadata metadata = new ObjectMetadata();
                            // Unlike the images, the video's type is derived from the file by the
                            // SDK's Mimetypes table.
                            metadata.setContentType(Mimetypes.getInstance().getMimetype(file));
                            request.setObjectMetadata(metadata);
                            // 获取上传的进度
                            request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                                @Override
                                public void onProgress(long progress, long total, PutObjectRequest request) {
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_CODE;
                                    Bundle bundle = new Bundle();
                                    // Values below 100 move the bar; a value of 100 or more makes
                                    // UpdateHandler confirm the key.
                                    bundle.putInt("uploadprogress", (int) ( progress*100 / total ));
                                    message.setData(bundle);
                                    updateHandler.sendMessage(message);
                                }
                            });
                            PutObjectResponse putObjectResponse = client.putObject(request);
                            // 获取Object的ETag
                            putObjectResponse.getETag();
                        } catch (RuntimeException e) {
                            Message message = Message.obtain();
                            message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                            updateHandler.sendMessage(message);
                            e.getMessage();
                        }
                    }
                }).start();
            } catch (Exception e) {
                Message message = Message.obtain();
                message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                updateHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK){
            // Matisse returns URIs; they are stored in localSelectImgs and later cast back to Uri.
            mSelected = Matisse.obtainResult(data);
            if(currImg == 1){
                iv_img1.setVisibility(View.VISIBLE);
                iv_close1.setVisibility(View.VISIBLE);
                ll_none1.setVisibility(View.GONE);
                ll_none2.setVisibility(View.VISIBLE);
                iv_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                localSelectImgs.add(mSelected.get(0));
                UIUtils.setNetImg(this, mSelected.get(0), iv_img1, R.drawable.bg_er_gray_8, R.drawable.bg_er_gray_8, false, false);
            }else if(currImg == 2){
                iv_img2.setVisibility(View.VISIBLE);
                iv_close2.setVisibility(View.VISIBLE);
                ll_none2.setVisibility(View.GONE);
                ll_none3.setVisibility(View.VISIBLE);
                iv_img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                localSelectImgs.add(mSelected.get(0));
                UIUtils.setNetImg(this, mSelected.get(0), iv_img2, R.drawable.bg_er_gray_8, R.drawable.bg_er_gray_8, false, false);
            }else if(currImg == 3){
                iv_img3.setVisibility(View.VISIBLE);
                iv_close3.setVisibility(View.VISIBLE);
                ll_none3.setVisibility(View.GONE);
                iv_img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                localSelectImgs.add(mSelected.get(0));
                UIUtils.setNetImg(this, mSelected.get(0), iv_img3, R.drawable.bg_er_gray_8, R.drawable.bg_er_gray_8, false, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_img1:
                // Rebuilt on each tap so the viewer reflects deletions.
                list_imgs.clear();
                for (Uri uri : (List<Uri>) localSelectImgs) {
                    list_imgs.add(UIUtils.getRealFilePath(this,uri));
                }
                Intent intent1 = new Intent(this,ShowImageActivity.class);
                intent1.putExtra("currentPage",0);
                intent1.putStringArrayListExtra("items", (ArrayList<String>) list_imgs);
                startActivity(intent1);
                break;
            case R.id.iv_img2:
                list_imgs.clear();
                for (Uri uri : (List<Uri>) localSelectImgs) {
                    list_imgs.add(UIUtils.getRealFilePath(this,uri));
                }
                Intent intent2 = new Intent(this,ShowImageActivity.class);
                intent2.putExtra("currentPage",1);
                intent2.putStringArrayListExtra("items", (ArrayList<String>) list_imgs);
                startActivity(intent2);
                break;
            case R.id.iv_img3:
                list_imgs.clear();
                for (Uri uri : (List<Uri>) localSelectImgs) {
                    list_imgs.add(UIUtils.getRealFilePath(this,uri));
                }
                Intent intent3 = new Intent(this,ShowImageActivity.class);
                intent3.putExtra("currentPage",2);
                intent3.putStringArrayListExtra("items", (ArrayList<String>) list_imgs);
                startActivity(intent3);
                break;
            case R.id.iv_close1:
                deleteImg(0);
                break;
            case R.id.iv_close2:
                deleteImg(1);
                break;
            case R.id.iv_close3:
                deleteImg(2);
                break;
            case R.id.ll_none1:
                currImg = 1;
                if(mSelected != null) mSelected.clear();
                openPhotos();
                break;
            case R.id.ll_none2:
                currImg = 2;
                if(mSelected != null) mSelected.clear();
                openPhotos();
                break;
            case R.id.ll_none3:
                currImg = 3;
                if(mSelected != null) mSelected.clear();
                openPhotos();
                break;
            case R.id.tv_save:
                // Uploading needs a network, a chosen video and a built client, and each missing
                // piece shows its own toast.
                if (UIUtils.isNetworkAvailable()) {
                    if (StringUtils.isNotBlank(selectVideoPath)) {
                        if(client != null){
                            uploadVideoImg();
                        }else UIUtils.showToast("百度云异常");
                    }else UIUtils.showToast("请选择要上传的视频");
                }else  UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                break;
            case R.id.iv_local:
                // A new video can be chosen only while none is selected; clearing it goes through
                // the localvideo_delete event.
                if (!StringUtils.isNotBlank(selectVideoPath)) {
                    Intent intent = new Intent(AdUploadActivity.this, LocalVideoListActivity.class);
                    intent.putExtra("isRecord", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_play:
                if (StringUtils.isNotBlank(selectVideoPath)) {
                    Intent intent = new Intent(AdUploadActivity.this, LocalVideoPlayerActivity.class);
                    intent.putExtra("selectVideoPath", selectVideoPath);
                    intent.putExtra("isRecord", false);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_upload);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_ba), 0);
        // On API 23 and later, this sets dark status-bar icons and lays out behind the status bar.
        if((Build.VERSION. SDK_INT >= Build. VERSION_CODES. M)){
            getWindow().getDecorView().setSystemUiVisibility( View. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View. SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);}
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        storeId = sps.getString(ConstantUtil.SPS_SHOPID, "");
        uploadAdVideoNameModel = new UploadAdVideoNameModelImpl();
        uploadAdImgNameModel = new UploadAdImgNameModelImpl();
        tvBosInfoModel = new TvBosInfoModelImpl();
        submitAdInfoModel = new SubmitAdInfoModelImpl();
        template_id = getIntent().getStringExtra("aditemid");
        localSelectImgs = new ArrayList();
        list_imgs = new ArrayList();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, which skips registering again on later starts.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        if (event.getMsg().equals("localvideo_select")) {
            if(StringUtils.isNotBlank(event.getHint())){
                selectVideoPath = event.getHint();
                iv_play.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this,selectVideoPath,iv_local,-1,-1,false,false);
            }else{
                UIUtils.showToast("本地视频异常");
            }
        }else if(event.getMsg().equals("localvideo_delete")){
            selectVideoPath = "";
            iv_play.setVisibility(View.GONE);
            UIUtils.setNetImg(this, R.drawable.adupload_select, iv_local, R.drawable.adupload_select, R.drawable.adupload_select, false, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSubmitAdInfoSuccess() {
        pb_progress.setProgress(0);
        progressPop.dismiss();
        darkenBackground(1f);
        UIUtils.showToast("上传成功");
        AdUploadActivity.this.finish();
    }

    /**
     * 获取BOS上传的token等信息
     *
     * @param accessKey access key
     * @param secretKey secret key
     */
    @Override
    public void onTvBosInfoSuccess(String accessKey, String secretKey, String videoBuckName, String imgBuckName) {
        this.videoBucketName = videoBuckName;
        this.imgBucketName = imgBuckName;
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(accessKey, secretKey));
        config.setEndpoint(OkhttpUtil.endpoint("https://bj.bcebos.com"));
        config.setPathStyleAccessEnable(true);
        client = new BosClient(config);
    }

    @Override
    public void onTvBosInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) startActivity(new Intent(AdUploadActivity.this, LoginActivity.class));
        else UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    /**
     * nameList must hold at least three names; a shorter list throws on get.
     */
    @Override
    public void onUploadAdImgNameSuccess(List nameList, String host) {
        uploadImgName1 = (String) nameList.get(0);
        uploadImgName2 = (String) nameList.get(1);
        uploadImgName3 = (String) nameList.get(2);
        this.imgHost = host;
    }

    @Override
    public void onUploadAdImgNameTokenError() {
        if (UIUtils.isNetworkAvailable()) startActivity(new Intent(AdUploadActivity.this, LoginActivity.class));
        else UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    /**
     * 获取视频上传服务器名称
     */
    @Override
    public void onUploadAdVideoNameSuccess(List nameList, String host) {
        // nameList must hold at least one name.
        this.uploadVideoName = (String) nameList.get(0);
        this.videoHost = host;
    }

    @Override
    public void onUploadAdVideoNameTokenError() {
        if (UIUtils.isNetworkAvailable()) startActivity(new Intent(AdUploadActivity.this, LoginActivity.class));
        else UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

}
