/*
 * Delivers each encoded frame with its track index, size, timestamp and flags.
 */
package com.baidu.cloud.mediaprocess.listener;

import java.nio.ByteBuffer;

/**
 * 编码器输出一帧的回调
 */
public interface OnEncodedFrameUpdateListener {
    void onEncodedFrameUpdatedAvailable(int trackIndex, ByteBuffer frame, long pts, int size, int flag);
}
