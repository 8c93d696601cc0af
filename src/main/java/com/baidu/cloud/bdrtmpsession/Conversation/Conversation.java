/*
 * Base of a single call between the local stream and one remote stream. It holds both user ids and
 * both stream ids, the current State, and the listener that the session manager registers.
 * Subclasses drive the state through setState as they send or receive call, response, ack, bye,
 * cancel and kick signals over the shared BidirectRtmpSocket. Each signal handler returns true
 * when the signal's stream id is its remote stream, which stops further routing. Entering Calling
 * starts a 20-second timer thread and leaving Calling interrupts it; if the state is still Calling
 * when the timer wakes, the listener is told the call failed with TIMEOUT.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import android.text.TextUtils;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 会话的基类，由{@link com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic}管理
 * 各角色的子类实现{@link #start()}、{@link #stop()}以及收到对端信号后的处理流程
 * 调用{@link #start()}来开始会话，调用{@link #stop()}来停止会话
 */
public abstract class Conversation {
    /**
     * The guest classes move from Idle or Calling to Received to Connected, then through Stopping
     * to Ended. A cancel, refusal or failing response goes straight to Ended.
     */
    public enum State {
        Idle, // 初始状态
        Calling, // 等待对端或本端回复的状态
        Received, // 已同意或收到同意，准备建立会话
        Connected, // 会话创建成功
        Stopping, // 结束会话中
        Ended; // 结束会话
    }

    /**
     * 会话状态变化的回调事件变化
     */
    public interface OnConversationEventListener {
        /**
         * 会话准备建立，已同意或收到对端同意，尚未连通
         *
         * @param conversation 回调的会话实例
         */
        public abstract void onPreparingConversation(Conversation conversation);

        /**
         * 对端回复振铃时进入此回调
         *
         * @param conversation 回调的会话实例
         */
        public abstract void onConversationRinging(Conversation conversation);

        /**
         * 当前CSC会话建立成功
         *
         * @param conversation 回调的会话实例
         */
        public abstract void onConversationStarted(Conversation conversation);

        /**
         * 当前CSC会话正常结束
         *
         * @param conversation 回调的会话实例
         */
        public abstract void onConversationEnded(Conversation conversation);

        /**
         * 开始销毁会话，此时不能进行数据传输，但是可以释放会话数据，不过建议使用{@link #onConversationEnded(Conversation)}
         *
         * @param conversation 回调的会话实例
         */
        public abstract void onDestroyingConversation(
                Conversation conversation);

        /**
         * 当前CSC建立会话失败
         *
         * @param conversation 回调的会话实例
         * @param reason       建立失败的原因
         */
        public abstract void onConversationFailed(Conversation conversation,
                OnSessionEventListener.FailureReason reason);
    }

    /**
     * volatile because CallingTimeoutTask reads it on its own thread.
     */
    protected volatile State mState = State.Idle;                                               // 当前的会话状态
    /**
     * Holds the most recently started timer, so setState can stop it when the state leaves
     * Calling.
     */
    private Thread stateThread = null;                                                          // 用于判断calling 20秒后的等待线程
    protected OnConversationEventListener mListener = null;                                     // 事件回调
    protected BidirectRtmpSocket mRtmpStack = null;                             // 底层的双向连接SDK
    protected String mLocalStreamId = "";                                                       // 本端推流ID
    protected String mLocalUserId = "";                                                         // 本端用户ID
    /**
     * Written through setRemoteStreamId, which turns null into an empty string, so
     * containRemoteUrl can call replaceFirst on it without a null check.
     */
    protected String mRemoteStreamId = "";                                                      // 对端推流ID
    protected String mRemoteUserId = "";                                                        // 对端用户ID
    private String extraInfo = "";                                                              // 连麦附带信息

    /**
     * 构造一个csc连接
     *
     * @param rtmpSocket csc连接需要Rtmp连接的原生类
     */
    public Conversation(BidirectRtmpSocket rtmpSocket) {
        if (rtmpSocket == null) {
            throw new IllegalArgumentException("RtmpSocket is null");
        }
        mRtmpStack = rtmpSocket;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLocalStreamId() {
        return mLocalStreamId;
    }

    public String getLocalUserId() {
        return mLocalUserId;
    }

    public String getRemoteStreamId() {
        return mRemoteStreamId;
    }

    public String getRemoteUserId() {
        return mRemoteUserId;
    }

    public State getState() {
        return mState;
    }

    /**
     * 判断当前对象是否和{remoteUrl}有关
     *
     * @param remoteUrl 查询连接的对端推流ID
     * @return 如果包含该streamUrl，返回true，否则返回false
     */
    public boolean containRemoteUrl(String remoteUrl) {
        return !TextUtils.isEmpty(remoteUrl) && remoteUrl.replaceFirst(":\\d+", "").equals(mRemoteStreamId.replaceFirst(":\\d+", ""));
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setListener(OnConversationEventListener mListener) {
        this.mListener = mListener;
    }

    public void setLocalStreamId(String mLocalStreamId) {
        this.mLocalStreamId = TextUtils.isEmpty(mLocalStreamId) ? "" : mLocalStreamId;
    }

    public void setLocalUserId(String mLocalUserId) {
        this.mLocalUserId = mLocalUserId;
    }

    public void setRemoteStreamId(String mRemoteStreamId) {
        this.mRemoteStreamId = TextUtils.isEmpty(mRemoteStreamId) ? "" : mRemoteStreamId;
    }

    public void setRemoteUserId(String mRemoteUserId) {
        this.mRemoteUserId = mRemoteUserId;
    }

    /**
     * 设置当前状态值，为了让volatile变量同步
     *
     * @param state 要设置的状态值
     */
    public void setState(State state) {
        // The state is written before the timer is touched. An interrupted timer reads mState as
        // soon as it wakes, so it must already see the new state and stay silent.
        mState = state;

        // 用于解决连麦请求后，超时20s后无回应则认为失败的问题
        if (mState == State.Calling) {
            // A fresh thread starts on each entry into Calling. It holds this conversation and
            // reports a failure on its own thread, not the caller's.
            stateThread = new Thread(new CallingTimeoutTask(this));

            stateThread.start();
        } else if (stateThread != null && stateThread.isAlive()) {
            // The interrupt cuts the 20-second sleep short, and join waits up to 2 seconds for the
            // thread to finish its final state check. An interrupt of the current thread during
            // that wait is swallowed.
            stateThread.interrupt();
            try {
                stateThread.join(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 发起会话，不同角色流程不同
     */
    public abstract void start();

    /**
     * 停止会话，不同角色流程不同
     */
    public abstract void stop();

    /*
     ***********************************************************************************************
     * 各同步信号的处理流程
     ***********************************************************************************************
     */

    public abstract boolean onAckSignal(String remoteUserId, String remoteStreamId);

    public abstract boolean onByeSignal(String remoteUserId, String remoteStreamId);

    public abstract boolean onCancelSignal(String remoteUserId, String remoteStreamId);

    public abstract boolean onKickSignal(String remoteUserId, String remoteStreamId);

    public abstract boolean onResponseSignal(String remoteUserId, String remoteStreamId, int respCode);

    /**
     * Reads mState and mListener directly and never changes the state itself, so removing the
     * conversation is left to the listener.
     */
    static class CallingTimeoutTask implements Runnable {
        final Conversation conversation;

        CallingTimeoutTask(Conversation conversation) {
            this.conversation = conversation;
        }

        // 等待20秒后仍处于Calling状态则认为请求超时
        public void run() {
            try {
                // Sleeping 20000 ms is the calling timeout. An interrupt ends it early, and the
                // swallowed exception leaves the decision to the state check below.
                Thread.sleep(20000L);
            } catch (InterruptedException e) {
            }
            // A failure is reported only if nothing moved the state out of Calling and a listener
            // is set. The callback runs on this timer thread.
            if ((this.conversation.mState == State.Calling)
                    && (this.conversation.mListener != null))
                this.conversation.mListener.onConversationFailed(
                        this.conversation,
                        OnSessionEventListener.FailureReason.TIMEOUT);
        }
    }
}
