/*
 * Callbacks for the state of an RTMP session and for signals. Each signal names the remote user
 * and stream; ping and info also carry a string, and response carries a code.
 */
package com.baidu.cloud.rtmpsocket;

/**
 * 接收{@link BidirectRtmpSocket}的连接事件和信令
 */
public interface BidirectRtmpEventListener {
    void onSessionConnected();

    void onSessionError(int errorCode);

    void onCallSignal(String remoteUserId, String remoteStreamId);

    void onKickSignal(String remoteUserId, String remoteStreamId);

    void onCancelSignal(String remoteUserId, String remoteStreamId);

    void onAckSignal(String remoteUserId, String remoteStreamId);

    void onByeSignal(String remoteUserId, String remoteStreamId);

    void onPingSignal(String remoteUserId, String remoteStreamId, String info);

    void onInfoSignal(String remoteUserId, String remoteStreamId, String extraInfo);

    void onResponseSignal(String remoteUserId, String remoteStreamId, int respCode);
}
