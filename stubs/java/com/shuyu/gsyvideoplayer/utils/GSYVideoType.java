// Stand-in for GSYVideoPlayer's GSYVideoType (library not served): how players scale the video.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** Whole video shown at its own aspect ratio. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Video scaled to cover the player, the overflow cropped. */
    public static final int SCREEN_TYPE_FULL = 1;
    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }
}
