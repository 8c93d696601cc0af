package com.baidu.cloud.bdrtmpsession;

/**
 * 该监听器监听{@link BDRtmpSessionBasic}的事件
 */
public interface OnSessionEventListener {
    /**
     * GuestAsCallerConversation maps response codes 400, 300, 401 to these, in that order.
     */
    public enum FailureReason {
        DENIED, // 连接请求被拒绝
        TIMEOUT, // 请求超时
        OFFLINE; // 对端离线
    }

    /**
     * rtmp连接成功，在此回调内可以开始连麦逻辑
     */
    void onSessionConnected();

    /**
     * rtmp连接错误，在此回调内可向上层反馈连接错误原因
     */
    void onError(int errorCode);

    /**
     * 被动收到连麦请求，在此回调内可进一步通过{@link BDRtmpSessionBasic#startConversation(String, String)}接受
     * 或通过{@link BDRtmpSessionBasic#stopConversation(String, String)}拒绝
     *
     * @param remoteStreamId 对端的推流地址
     * @param remoteUserId 对端的用户ID
     */
    void onConversationRequest(String remoteStreamId, String remoteUserId);

    /**
     * 连麦逻辑环节已经建立，推流等流媒体逻辑可以正式开始了
     *
     * @param remoteUserId 连麦对端的用户ID
     */
    void onConversationStarted(String remoteUserId);

    /**
     * 连麦会话结束，后续会进入释放逻辑，对端收到后应释放连麦时的udp连接和本地音视频逻辑
     *
     * @param remoteUserId 要结束连麦对端的用户ID
     */
    void onConversationEnded(String remoteUserId);

    /**
     * 建立连麦失败，需要通知上层失败原因
     *
     * @param remoteUserId 要结束连麦对端的用户ID
     * @param reason 失败原因
     */
    void onConversationFailed(String remoteUserId, FailureReason reason);
}
