package com.baidu.cloud.mediaprocess.muxer;

/**
 * H.265 to FLV video tags, as for H.264 but with the HEVC record (hvcC) and codec id 12.
 */
public class H265StreamRemuxer extends H264StreamRemuxer {

    @Override
    protected int codecId() {
        return 12;
    }

    /** IRAP pictures (NAL types 16 to 23) are key frames. */
    @Override
    protected boolean isKeyFrame(byte nalHeader) {
        int type = (nalHeader >> 1) & 0x3f;
        return type >= 16 && type <= 23;
    }
}
