/*
 * Runs on the main thread and turns upload messages from AdUploadActivity into UI updates and the
 * next upload step. Once a stage reports 100% and the first upload's ETag is non-blank, a worker
 * thread fetches the stored object to read its key, writes host plus key into the activity's URL
 * field and posts that stage's success code. Success codes advance from the video to images 1, 2
 * and 3 while picked images remain, and otherwise call submitAdInfo. Any failure posts 2002, which
 * closes the popup.
 */
package com.dalridex.app.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidubce.services.bos.model.BosObject;
import com.dalridex.app.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

/**
 * Holds the activity directly and reads and writes its package-private fields.
 */
class UpdateHandler extends Handler {
    final AdUploadActivity activity;
    UpdateHandler(AdUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case AdUploadActivity.UPDATE_VIDEO_PROGRESS_CODE:
                //视频上传进度
                int videoProgress = msg.getData().getInt("uploadprogress", 0);
                // Only values below 100 update the view; 100% is shown by submitAdInfo at the end.
                if(videoProgress < 100){
                    activity.tv_progressNum.setText(videoProgress + "%");
                    activity.pb_progress.setProgress(videoProgress);
                }
                // putObjectFromFileResponse is set before the tracked upload starts, so it is
                // already set when these messages arrive.
                if(videoProgress >= 100 && StringUtils.isNotBlank(activity.putObjectFromFileResponse.getETag())){
                    // The lookup runs off the main thread because getObject is a network call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 简单同步下载: only the key is read, so the content is closed at once;
                            // a failed lookup is reported as an upload failure (2002)
                            try {
                                BosObject result = activity.client.getObject(activity.videoBucketName, activity.uploadVideoName);
                                result.close();
                                Message message = Message.obtain();
                                message.what = AdUploadActivity.UPDATE_VIDEO_SUCCESS_CODE;
                                // The URL is the host followed by the key, e.g. host h and key k
                                // give hk; submitAdInfo sends this value.
                                activity.bos_videoUrl = activity.videoHost + result.getKey();
                                Log.e("eeee_video",activity.videoHost + result.getKey());
                                activity.updateHandler.sendMessage(message);
                            } catch (IOException | RuntimeException e) {
                                activity.updateHandler.sendEmptyMessage(AdUploadActivity.UPDATE_VIDEO_PROGRESS_ERROR_CODE);
                            }
                        }
                    }).start();
                }
                break;
            case AdUploadActivity.UPDATE_VIDEO_PROGRESS_ERROR_CODE:
                //上传失败
                if(activity.progressPop != null) activity.progressPop.dismiss();
                activity.darkenBackground(1f);
                UIUtils.showToast("上传失败，请稍后重试");
                break;
            case AdUploadActivity.UPDATE_VIDEO_SUCCESS_CODE:
                //视频上传完成
                // The picked images follow the video (2004 → 2007 → ...); without any, submit now.
                if(activity.localSelectImgs.size() > 0){
                    activity.uploadImg2Bos(activity.uploadImgName1,0,AdUploadActivity.UPDATE_IMG_PROGRESS_CODE_1);
                }else{
                    activity.submitAdInfo();
                }
                break;
            case AdUploadActivity.UPDATE_IMG_PROGRESS_CODE_1:
                //第一张图片上传进度
                int img1Progress = msg.getData().getInt("uploadprogress", 0);
                // Image progress never moves the bar; only the 100% message matters, and it starts
                // the key lookup for slot 1's name.
                if(img1Progress >= 100 && StringUtils.isNotBlank(activity.putObjectFromFileResponse.getETag())){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 简单同步下载: only the key is read, so the content is closed at once;
                            // a failed lookup is reported as an upload failure (2002)
                            try {
                                BosObject result = activity.client.getObject(activity.imgBucketName, activity.uploadImgName1);
                                result.close();
                                Message message = Message.obtain();
                                message.what = AdUploadActivity.UPDATE_IMG_SUCCESS_CODE_1;
                                activity.bos_imgUrl1 = activity.imgHost + result.getKey();
                                Log.e("eeee_img1",activity.imgHost + result.getKey());
                                activity.updateHandler.sendMessage(message);
                            } catch (IOException | RuntimeException e) {
                                activity.updateHandler.sendEmptyMessage(AdUploadActivity.UPDATE_VIDEO_PROGRESS_ERROR_CODE);
                            }
                        }
                    }).start();
                }
                break;
            case AdUploadActivity.UPDATE_IMG_SUCCESS_CODE_1:
                //第一张图片上传完成
                if(activity.localSelectImgs.size() > 1){
                    activity.uploadImg2Bos(activity.uploadImgName2,1,AdUploadActivity.UPDATE_IMG_PROGRESS_CODE_2);
                }else{
                    activity.submitAdInfo();
                }
                break;
            case AdUploadActivity.UPDATE_IMG_PROGRESS_CODE_2:
                //第二张图片上传进度
                int img2Progress = msg.getData().getInt("uploadprogress", 0);
                // Same as slot 1, with uploadImgName2 and bos_imgUrl2.
                if(img2Progress >= 100 && StringUtils.isNotBlank(activity.putObjectFromFileResponse.getETag())){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 简单同步下载: only the key is read, so the content is closed at once;
                            // a failed lookup is reported as an upload failure (2002)
                            try {
                                BosObject result = activity.client.getObject(activity.imgBucketName, activity.uploadImgName2);
                                result.close();
                                Message message = Message.obtain();
                                message.what = AdUploadActivity.UPDATE_IMG_SUCCESS_CODE_2;
                                activity.bos_imgUrl2 = activity.imgHost + result.getKey();
                                Log.e("eeee_img2",activity.imgHost + result.getKey());
                                activity.updateHandler.sendMessage(message);
                            } catch (IOException | RuntimeException e) {
                                activity.updateHandler.sendEmptyMessage(AdUploadActivity.UPDATE_VIDEO_PROGRESS_ERROR_CODE);
                            }
                        }
                    }).start();
                }
                break;
            case AdUploadActivity.UPDATE_IMG_SUCCESS_CODE_2:
                //第二张图片上传完成
                if(activity.localSelectImgs.size() > 2){
                    activity.uploadImg2Bos(activity.uploadImgName3,2,AdUploadActivity.UPDATE_IMG_PROGRESS_CODE_3);
                }else{
                    activity.submitAdInfo();
                }
                break;
            case AdUploadActivity.UPDATE_IMG_PROGRESS_CODE_3:
                //第三张图片上传进度
                int img3Progress = msg.getData().getInt("uploadprogress", 0);
                if(img3Progress >= 100 && StringUtils.isNotBlank(activity.putObjectFromFileResponse.getETag())){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 简单同步下载: only the key is read, so the content is closed at once;
                            // a failed lookup is reported as an upload failure (2002)
                            try {
                                BosObject result = activity.client.getObject(activity.imgBucketName, activity.uploadImgName3);
                                result.close();
                                Message message = Message.obtain();
                                message.what = AdUploadActivity.UPDATE_IMG_SUCCESS_CODE_3;
                                activity.bos_imgUrl3 = activity.imgHost + result.getKey();
                                Log.e("eeee_img3",activity.imgHost + result.getKey());
                                activity.updateHandler.sendMessage(message);
                            } catch (IOException | RuntimeException e) {
                                activity.updateHandler.sendEmptyMessage(AdUploadActivity.UPDATE_VIDEO_PROGRESS_ERROR_CODE);
                            }
                        }
                    }).start();
                }
                break;
            case AdUploadActivity.UPDATE_IMG_SUCCESS_CODE_3:
                //第三张图片上传完成
                activity.submitAdInfo();
                break;
        }
    }
}
