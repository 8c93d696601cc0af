/*
 * Drives the host side of a call that a fan started. The conversation begins in Calling, start()
 * accepts with an OK response and moves to Received, and the remote ack then opens it into
 * Connected. Every signal handler first checks containRemoteUrl and returns whether the signal
 * belongs to this conversation, changing state only when it does. Teardown after answering goes
 * through Stopping, entered by stop() sending a kick or by a remote bye, and the following ack
 * ends it; a cancel ends it directly. Listener callbacks are skipped when no listener is set.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.ResponseCode;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 表示房主收到了fan的请求，即房主是被call方
 * 在这种情境下
 * 用户是房主
 */
public class HostAsCalleeConversation extends Conversation {

    public HostAsCalleeConversation(BidirectRtmpSocket rtmpSocket) {
        super(rtmpSocket);
        // An incoming call is already waiting for an answer when this object is built, so it skips
        // Idle; start() and stop() only act from Calling or later states.
        setState(Conversation.State.Calling);
    }

    @Override
    public boolean onAckSignal(String remoteUserId, String remoteUrl) {
        if(containRemoteUrl(remoteUrl)) {
            // An ack while Received completes the answer: preparing is reported before the move to
            // Connected, and started after it.
            if(mState ==Conversation.State.Received) {
                // 触发开启连接
                if(mListener != null) {
                    mListener.onPreparingConversation(this);
                }
                setState(Conversation.State.Connected);
                if(mListener != null){
                    mListener.onConversationStarted(this);
                }
            } else if(mState ==Conversation.State.Stopping){
                if(mListener != null) {
                    mListener.onDestroyingConversation(this);
                }
                setState(Conversation.State.Ended);
                if(mListener != null){
                    mListener.onConversationEnded(this);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onByeSignal(String remoteUserId,String remoteUrl) {
        if(containRemoteUrl(remoteUrl)) {
            // A bye only marks Stopping; the conversation ends when an ack arrives in that state.
            if(mState == Conversation.State.Connected) {
                setState(Conversation.State.Stopping);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCancelSignal(String remoteUserId,String remoteUrl) {
        if(containRemoteUrl(remoteUrl)) {
            // Once answered, a cancel reports destroying before ending; in Calling nothing was
            // opened, so only the end is reported.
            if(mState == Conversation.State.Connected || mState == Conversation.State.Received) {
                // 触发销毁回调
                if(mListener != null) {
                    mListener.onDestroyingConversation(this);
                }
                setState(Conversation.State.Ended);
                if(mListener != null){
                    mListener.onConversationEnded(this);
                }
            } else if(mState == Conversation.State.Calling) {
                setState(Conversation.State.Ended);
                if(mListener != null) {
                    mListener.onConversationEnded(this);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKickSignal(String remoteUserId,String remoteUrl) {
        return containRemoteUrl(remoteUrl);
    }

    @Override
    public boolean onResponseSignal(String remoteUserId,String remoteUrl, int responseCode) {
        return containRemoteUrl(remoteUrl);
    }

    /**
     * calling状态下回复OK
     */
    @Override
    public void start() {
        if(mState == Conversation.State.Calling) {
            // The state changes before the response is sent, so an ack handled after the send
            // finds Received.
            setState(Conversation.State.Received);
            mRtmpStack.sendResponseToCall(mRemoteStreamId, mRemoteUserId, mLocalUserId, ResponseCode.OK);
        }
    }

    /**
     * calling状态下结束为被叫方动作，回复DENIED
     * calling以上的状态发送kick
     */
    @Override
    public void stop() {
        // Declining an unanswered call sends DENIED and ends at once, with no wait for an ack.
        if(mState == Conversation.State.Calling) {
            mRtmpStack.sendResponseToCall(mRemoteStreamId, mRemoteUserId, mLocalUserId, ResponseCode.DENIED);
            setState(Conversation.State.Ended);
            if(mListener != null) {
                mListener.onConversationEnded(this);
            }
        } else if(mState == Conversation.State.Connected || mState == Conversation.State.Received) {
            // After answering, stopping waits in Stopping for the remote ack, which onAckSignal
            // turns into Ended.
            setState(Conversation.State.Stopping);
            mRtmpStack.sendKickSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
        }
    }
}
