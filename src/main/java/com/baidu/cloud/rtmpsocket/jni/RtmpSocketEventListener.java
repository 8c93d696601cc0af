package com.baidu.cloud.rtmpsocket.jni;

/**
 * 原生RTMP socket的事件回调：5 已连接，1 收到信令（键值对，含signal_type），6 和 0 为错误
 */
public interface RtmpSocketEventListener {
    void onRtmpSocketEvent(int eventType, int errCode, String[] reason);
}
