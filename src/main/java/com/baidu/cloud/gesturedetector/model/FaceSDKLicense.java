package com.baidu.cloud.gesturedetector.model;

/**
 * Holds the face SDK's licence token. No key has been issued for this build, so there is none, and
 * FaceDetector creates no tracker.
 */
public final class FaceSDKLicense {

    public static String getToken() {
        return "";
    }
}
