/*
 * Handles the guest's side of an invite passed in by the session manager. The conversation begins
 * in Calling; start() accepts it, while stop() refuses it or, once accepted, says bye. Accepting
 * sends an OK response and then an ack itself, reaching Connected without waiting for anything
 * more from the peer. Incoming cancel and kick signals end it, while ack, bye and response signals
 * for its stream are only claimed.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.ResponseCode;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 这个类用于描述当Guest收到Host邀请的时候，与其之间的csc连接管理
 */

public class GuestAsCalleeConversation extends Conversation {

	public GuestAsCalleeConversation(BidirectRtmpSocket rtmpSocket) {
		super(rtmpSocket);
		// Entering Calling here starts the 20-second timer as soon as the object exists. Accepting
		// or refusing within that time stops it.
		setState(Conversation.State.Calling);
	}

	@Override
	public void start() {
		// Calling状态下时，角色为Guest，可以接受Invite
		if (mState != Conversation.State.Calling)
			return;
		receivedInvite();
	}

	@Override
	public void stop() {
		// Calling状态下时，角色为Guest，可以拒绝Invite
		if (mState == Conversation.State.Calling) {
			refuseInvite();
		}
		// Connected和Received状态下时，角色为Guest，可以发起Bye消息
		else if (mState == Conversation.State.Connected
				|| mState == Conversation.State.Received) {
			requestBye();
		}
	}

	@Override
	public boolean onAckSignal(String remoteUserId, String remoteStreamId) {
		// Claimed so routing stops, with no state change.
		if (containRemoteUrl(remoteStreamId)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onByeSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onCancelSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			// A cancel after acceptance fires onDestroyingConversation before ending. One that
			// arrives while still Calling ends the call directly, and setState(Ended) also stops
			// the timer. In any other state the signal is claimed and ignored.
			if (mState == Conversation.State.Connected
					|| mState == Conversation.State.Received) {
				if (mListener != null) {
					mListener.onDestroyingConversation(this);
				}
				setState(Conversation.State.Ended);
				if (mListener != null) {
					mListener.onConversationEnded(this);
				}
			} else if (mState == Conversation.State.Calling) {
				setState(Conversation.State.Ended);
				if (mListener != null) {
					mListener.onConversationEnded(this);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKickSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			// Acted on only when Connected: the kick is answered with an ack, then the end is
			// reported, which makes the manager remove this conversation.
			if (mState == Conversation.State.Connected) {
				setState(Conversation.State.Stopping);
				if (mListener != null) {
					mListener.onDestroyingConversation(this);
				}
				mRtmpStack.sendAckSignal(mRemoteStreamId, mRemoteUserId,
						mLocalUserId);
				setState(Conversation.State.Ended);
				if (mListener != null) {
					mListener.onConversationEnded(this);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onResponseSignal(String remoteUserId, String remoteStreamId,
			int respCode) {
		if (containRemoteUrl(remoteStreamId)) {
			return true;
		}
		return false;
	}

	/**
	 * DENIED tells the inviter no. Ended then stops the timer before the listener drops this
	 * conversation.
	 */
	private void refuseInvite() {
		mRtmpStack.sendResponseToInvite(mRemoteStreamId, mRemoteUserId,
				mLocalUserId, ResponseCode.DENIED);
		setState(Conversation.State.Ended);
		if (mListener != null) {
			mListener.onConversationEnded(this);
		}
	}

	/**
	 * Order matters: OK goes out first, then Received stops the timer, then the local ack
	 * completes the handshake before Connected is reported.
	 */
	private void receivedInvite() {
		mRtmpStack.sendResponseToInvite(mRemoteStreamId, mRemoteUserId,
				mLocalUserId, ResponseCode.OK);
		setState(Conversation.State.Received);
		if (mListener != null) {
			mListener.onPreparingConversation(this);
		}
		mRtmpStack.sendAckSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
		setState(Conversation.State.Connected);
		if (mListener != null) {
			mListener.onConversationStarted(this);
		}
	}

	/**
	 * This side sends both the bye and the ack that follows it, so the conversation ends at once
	 * without waiting for the peer.
	 */
	private void requestBye() {
		mRtmpStack.sendByeSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
		setState(Conversation.State.Stopping);
		if (mListener != null) {
			mListener.onDestroyingConversation(this);
		}
		mRtmpStack.sendAckSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
		setState(Conversation.State.Ended);
		if (mListener != null) {
			mListener.onConversationEnded(this);
		}
	}
}
