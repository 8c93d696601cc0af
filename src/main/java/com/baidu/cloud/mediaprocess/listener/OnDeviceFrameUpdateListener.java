/*
 * One callback per raw frame: its buffer, byte count and timestamp.
 */
package com.baidu.cloud.mediaprocess.listener;

import java.nio.ByteBuffer;

/**
 * 设备（麦克风、解码器）产生一帧原始数据的回调
 */
public interface OnDeviceFrameUpdateListener {
    void onFrameUpdated(ByteBuffer frame, int size, long pts);
}
