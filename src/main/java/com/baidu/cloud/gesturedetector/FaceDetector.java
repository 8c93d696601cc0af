/*
 * Detects faces in a GL texture by chaining two worker threads. setup() creates a GLPixelReader,
 * which copies each texture into a byte array on its render thread, and starts a DetectTask thread
 * for tracking. onTextureUpdate() feeds textures in, onPixelRead() forwards the pixels to handler
 * as message 0, and DetectHandler runs the FaceTracker and calls the listener. release() stops the
 * reader first, then the detect thread, and resets the timing counters.
 */
package com.baidu.cloud.gesturedetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.os.Handler;
import android.os.Message;

import com.baidu.cloud.gesturedetector.model.FaceSDKLicense;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK.AlignMethodType;
import com.baidu.idl.facesdk.FaceSDK.ParsMethodType;
import com.baidu.idl.facesdk.FaceTracker;

public class FaceDetector implements GLPixelReader.OnPixelReadCallback {

    public interface OnFaceDetectedCallback {
        /**
         * 人脸检测异步调用的回调
         *
         * @param trackedFaceInfo 跟踪到的人脸的信息数组
         * @param width 纹理的宽度
         * @param height 纹理的高度
         */
        void onFaceDetected(FaceInfo[] trackedFaceInfo, int width, int height);
    }

    /** 像素读取器，用于读取纹理像素 */
    private GLPixelReader pixelReader = null;

    /**
     * Posts frames to the detect thread; it is never assigned in this class and must be set before
     * the first onPixelRead.
     */
    Handler handler = null;

    /** 检测人脸的子线程逻辑 */
    private Runnable detectTask = null;

    /** 检测人脸的子线程 */
    private Thread detectThread = null;

    /**
     * Read by DetectHandler; when null, textures are not forwarded and no frames are tracked.
     */
    OnFaceDetectedCallback listener = null;

    /** 调用了检测函数的帧数量 */
    long frameCount = 0;

    /** 检测花费的总时间 */
    long trackTimeMillis = 0;

    private Bitmap bitmap = null;

    /**
     * Stays null when the license token is null or empty, because the tracker is only built with a
     * token.
     */
    FaceTracker tracker;

    /**
     * @param context 上下文
     * @param listener 检测后回调的函数
     */
    public FaceDetector(Context context, OnFaceDetectedCallback listener) {
        this.listener = listener;
        String token = FaceSDKLicense.getToken();
        if (token != null && !token.equals("")) {
            tracker = new FaceTracker(context.getAssets(), context,
                    "Baidu-Capture-SDK-Android", token, AlignMethodType.SDM_15PTS,
                    ParsMethodType.NOT_USE);
            tracker.set_isFineAlign(false);
            tracker.set_isVerifyLive(false);
            // Tracking uses a minimum face size of 100, with fine alignment and liveness checks
            // turned off.
            tracker.set_min_face_size(100);
        }
    }

    @Override
    public void onPixelRead(byte[] bytes, int width, int height) {
        // 0：检测一帧
        Message msg = handler.obtainMessage(0);
        // Called on the render thread with a freshly allocated array per frame, so handing it to
        // the detect thread needs no extra copy.
        msg.obj = bytes;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    public void onTextureUpdate(int textureId, int width, int height) {
        if (pixelReader != null && listener != null) {
            // If the render thread is busy, the request is refused and this texture is skipped.
            pixelReader.updateTexture(textureId, width, height);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (pixelReader != null) {
            // Detaching the callback first stops new frames from being posted while the render
            // thread shuts down.
            pixelReader.setPixelReadCallback(null);
            pixelReader.release();
            pixelReader = null;
        }

        if (handler != null) {
            // Pending frames are dropped so that the quit message 1 is handled next; the join
            // waits at most 500 ms.
            handler.removeCallbacksAndMessages(null);
            try {
                // 1：停止检测线程
                handler.sendEmptyMessage(1);
                detectThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            handler = null;
            detectThread = null;
        }

        if (trackTimeMillis >= 0) {
            trackTimeMillis = 0;
            frameCount = 0;
        }
    }

    /**
     * 在要检测的纹理尺寸确定后再初始化
     */
    public void setup(int width, int height) {
        // Rejected only when both sides are at most 100: 100x200 passes, 100x100 fails.
        if (width <= 100 && height <= 100)
            throw new IllegalArgumentException("image size for face detecting should be bigger than 100 pixels.");

        detectTask = new DetectTask(this);

        if(pixelReader!=null)
            pixelReader.release();

        // Uses the EGL context current on the calling thread, so setup must be called on the GL
        // thread that owns the textures.
        pixelReader = new GLPixelReader(EGL14.eglGetCurrentContext(), width, height);
        pixelReader.setPixelReadCallback(this);

        detectThread = new Thread(detectTask);
        detectThread.start();
    }
}
