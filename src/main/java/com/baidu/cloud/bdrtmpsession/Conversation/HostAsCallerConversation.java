/*
 * Drives the host side of a call the host places to a fan. start() sends an invite from Idle and
 * moves to Calling; the fan's response code then reports ringing, fails the conversation with a
 * reason, or moves it to Received, after which an ack makes it Connected. Each handler returns
 * whether containRemoteUrl matched, teardown after acceptance passes through Stopping until an
 * ack, and a null listener only silences the callbacks.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 表示房主呼叫fan，即fan是被call方
 * 在这种情境下
 * 用户是房主
 */
public class HostAsCallerConversation extends Conversation {

    public HostAsCallerConversation(BidirectRtmpSocket rtmpSocket) {
        // No state is set here, so the conversation keeps the initial state the base class gives
        // it; start() acts only when that state is Idle.
        super(rtmpSocket);
    }


    @Override
    public boolean onAckSignal(String remoteUserId, String remoteUrl) {
        if(containRemoteUrl(remoteUrl)) {
            // An ack in Received, reached through a 200 response, opens the conversation:
            // preparing, then Connected, then started.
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
            // A bye only marks Stopping; Ended comes with the next ack.
            if(mState == Conversation.State.Connected) {
                setState(Conversation.State.Stopping);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCancelSignal(String remoteUserId,String remoteUrl) {
        // Cancel and kick are claimed when addressed here but change no state on the calling side.
        return containRemoteUrl(remoteUrl);
    }

    @Override
    public boolean onKickSignal(String remoteUserId,String remoteUrl) {
        return containRemoteUrl(remoteUrl);
    }

    @Override
    public boolean onResponseSignal(String remoteUserId,String remoteUrl, int responseCode) {
        if (containRemoteUrl(remoteUrl)) {
            // Codes map as follows: 200 moves to Received without a callback, 201 reports ringing,
            // and 300, 400 and 401 end the conversation with TIMEOUT, DENIED and OFFLINE. Any
            // other code is still claimed but changes nothing.
            switch (responseCode) {
                case 200:
                    // Accepted by the fan; Connected still waits for the ack handled in
                    // onAckSignal.
                    setState(Conversation.State.Received);
                    break;
                case 201:
                    // 触发响铃回调
                    if(mListener != null) {
                        mListener.onConversationRinging(this);
                    }
                    break;
                case 300:
                    setState(Conversation.State.Ended);
                    if(mListener != null){
                        mListener.onConversationFailed(this, OnSessionEventListener.FailureReason.TIMEOUT);
                    }
                    break;
                case 400:
                    setState(Conversation.State.Ended);
                    if(mListener != null){
                        mListener.onConversationFailed(this, OnSessionEventListener.FailureReason.DENIED);
                    }
                    break;
                case 401:
                    setState(Conversation.State.Ended);
                    if(mListener != null){
                        mListener.onConversationFailed(this, OnSessionEventListener.FailureReason.OFFLINE);
                    }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * idle状态下开始生成invite
     */
    @Override
    public void start() {
        if(mState == Conversation.State.Idle) {
            // Calling is set before the invite goes out, so a stop() after the send withdraws it
            // with a cancel.
            setState(Conversation.State.Calling);
            mRtmpStack.sendInviteSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
        }
    }

    /**
     * calling状态下结束生成cancel，以上状态生成kick
     */
    @Override
    public void stop() {
        if(mState == Conversation.State.Calling) {
            // Before any answer, the invite is withdrawn with a cancel and the conversation ends
            // without waiting for a reply.
            mRtmpStack.sendCancelSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
            setState(Conversation.State.Ended);
            if(mListener != null) {
                mListener.onConversationEnded(this);
            }
        } else if(mState == Conversation.State.Connected || mState == Conversation.State.Received) {
            // After acceptance a kick is sent, and Stopping lasts until the remote ack ends it.
            setState(Conversation.State.Stopping);
            mRtmpStack.sendKickSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
        }
    }
}
