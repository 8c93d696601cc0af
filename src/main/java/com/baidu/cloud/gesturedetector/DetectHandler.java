/*
 * Runs face tracking on frames queued to the detect thread's Looper and reports each result to the
 * owning FaceDetector's listener. Message 0 carries a pixel array with width in arg1 and height in
 * arg2. Message 1 quits the Looper this handler is attached to, ending that thread's loop.
 */
package com.baidu.cloud.gesturedetector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceSDK.ImgType;

final class DetectHandler extends Handler {

    final DetectTask task;

    /**
     * The no-argument Handler constructor attaches to the calling thread's Looper, so this must be
     * built on a thread with a prepared Looper; that thread then runs every detection.
     */
    DetectHandler(DetectTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            byte[] bytes = (byte[]) msg.obj;
            int width = msg.arg1;
            int height = msg.arg2;

            FaceInfo[] trackedFaceInfo = null;
            // Without a listener the frame is dropped untouched; without SDK authority the
            // listener gets null and a zero size instead of a result.
            if (task.detector.listener != null) {
                if (FaceSDK.isAuthoritySucceeded()) {
                    long startMillis = System.currentTimeMillis();

                    // 数组为空就不检测了
                    if (bytes != null) {
                        ++task.detector.frameCount;
                        task.detector.tracker.track(bytes, height, width,
                                ImgType.ARGB.ordinal(), 1);
                    }

                    // 获取人脸跟踪到的结果
                    trackedFaceInfo = task.detector.tracker.get_TrackedFaceInfo();
                    // Timing is counted only for frames where faces were found; once it reaches
                    // 300 000 ms, both counters restart at zero.
                    if (trackedFaceInfo != null && trackedFaceInfo.length > 0) {
                        ++task.detector.frameCount;
                        task.detector.trackTimeMillis += (System.currentTimeMillis() - startMillis);

                        // 累计检测耗时达到300秒后重新统计
                        if (task.detector.trackTimeMillis >= 300 * 1000) {
                            task.detector.trackTimeMillis = 0;
                            task.detector.frameCount = 0;
                        }
                    }

                    task.detector.listener.onFaceDetected(trackedFaceInfo, width, height);
                } else {
                    task.detector.listener.onFaceDetected(null, 0, 0);
                }
            }
        } else if (1 == msg.what) {
            Looper.myLooper().quit();
        }
    }
}
