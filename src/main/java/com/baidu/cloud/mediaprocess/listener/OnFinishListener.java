/*
 * Called when processing ends, with the path of the output file.
 */
package com.baidu.cloud.mediaprocess.listener;

/**
 * 处理结束的回调
 */
public interface OnFinishListener {
    void onFinish(String targetPath);
}
