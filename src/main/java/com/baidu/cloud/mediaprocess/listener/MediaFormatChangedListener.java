/*
 * Receives an encoder's MediaFormat so the listener can act on it.
 */
package com.baidu.cloud.mediaprocess.listener;

import android.media.MediaFormat;

/**
 * 编码器输出格式确定（或改变）时的回调，可据此向MediaMuxer添加轨道
 */
public interface MediaFormatChangedListener {
    void onMediaFormatChanged(MediaFormat mediaFormat);
}
