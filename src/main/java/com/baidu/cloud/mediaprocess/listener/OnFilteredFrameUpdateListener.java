/*
 * Delivers each mixed frame as a buffer, its byte count and timestamp.
 */
package com.baidu.cloud.mediaprocess.listener;

import java.nio.ByteBuffer;

/**
 * 滤镜（混音）处理完一帧的回调
 */
public interface OnFilteredFrameUpdateListener {
    void onFilteredFrameUpdatedAvailable(ByteBuffer frame, int size, long pts);
}
