package com.baidu.cloud.gesturedetector;

import android.os.Looper;

/**
 * The detect thread's body: a looper whose handler tracks the frames that onPixelRead posts, until
 * message 1 quits it.
 */
final class DetectTask implements Runnable {

    final FaceDetector detector;

    DetectTask(FaceDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        Looper.prepare();
        detector.handler = new DetectHandler(this);
        Looper.loop();
    }
}
