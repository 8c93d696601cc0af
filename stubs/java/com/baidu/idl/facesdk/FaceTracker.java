// Stand-in for the licensed face SDK's tracker (com.baidu.idl.facesdk): without the SDK and its licence it tracks nothing.
package com.baidu.idl.facesdk;

import android.content.Context;
import android.content.res.AssetManager;

public class FaceTracker {

    public FaceTracker(AssetManager assets, Context context, String apiKey, String token,
                       FaceSDK.AlignMethodType alignMethod, FaceSDK.ParsMethodType parsMethod) {
    }

    public void set_isFineAlign(boolean fineAlign) {
    }

    public void set_isVerifyLive(boolean verifyLive) {
    }

    public void set_min_face_size(int minFaceSize) {
    }

    public int track(byte[] image, int rows, int cols, int imgType, int faceCount) {
        return 0;
    }

    /** No faces are ever tracked. */
    public FaceInfo[] get_TrackedFaceInfo() {
        return null;
    }
}
