/*
 * Handles a guest that calls another party. start() sends a call from Idle, and the peer's
 * response code decides what follows. A 201 reports ringing, and a 200 moves through Received to
 * Connected after sending an ack. A 400, 300 or 401 ends the call as failed with DENIED, TIMEOUT
 * or OFFLINE. stop() cancels an unanswered call or says bye to an established one, and a kick from
 * the peer ends a Connected one.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 这个类用于描述当Guest发起会话时候，和Host之间的csc连接管理
 */

public class GuestAsCallerConversation extends Conversation {
	/**
	 * No state is set here, so the object stays Idle and no timer runs until start().
	 */
	public GuestAsCallerConversation(BidirectRtmpSocket rtmpSocket) {
		super(rtmpSocket);
	}

	@Override
	public void start() {
		// Only an Idle conversation places a call; a second start() while Calling or later does
		// nothing.
		if (mState != Conversation.State.Idle)
			return;
		requestCall();
	}

	@Override
	public void stop() {
		// Calling状态下，可以向Host发起消息终止会话
		if (mState == Conversation.State.Calling) {
			requestCancel();
		}
		// Connected和Received状态下，可以向Host发起消息终止会话
		else if (mState == Conversation.State.Connected || mState == Conversation.State.Received) {
			requestBye();
		}
	}

	/**
	 * Ack, bye and cancel signals for this stream are claimed so routing stops, but they change
	 * nothing.
	 */
	public boolean onAckSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			return true;
		}
		return false;
	}

	public boolean onByeSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			return true;
		}
		return false;
	}

	public boolean onCancelSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			return true;
		}
		return false;
	}

	public boolean onKickSignal(String remoteUserId, String remoteStreamId) {
		if (containRemoteUrl(remoteStreamId)) {
			// Acted on only in Connected: an ack answers the kick before the end is reported.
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

	public boolean onResponseSignal(String remoteUserId, String remoteStreamId,
			int respCode) {
		if (containRemoteUrl(remoteStreamId)) {
			// Codes not listed below are claimed without any change. Each listed code is acted on
			// whatever the current state is.
			switch (respCode) {
			case 201:
				if (mListener != null) {
					mListener.onConversationRinging(this);
				}
				break;

			case 200:
				// Leaving Calling here interrupts the timeout, so a 200 that arrives in time
				// cannot also produce a TIMEOUT failure.
				setState(Conversation.State.Received);
				if (mListener != null) {
					mListener.onPreparingConversation(this);
				}
				mRtmpStack.sendAckSignal(mRemoteStreamId, mRemoteUserId,
						mLocalUserId);
				setState(Conversation.State.Connected);

				if (mListener != null) {
					mListener.onConversationStarted(this);
				}
				break;

			case 400:
				// setState(Ended) stops the timer before onConversationFailed removes this
				// conversation from the manager.
				setState(Conversation.State.Ended);
				if (mListener != null) {
					mListener.onConversationFailed(this,
							OnSessionEventListener.FailureReason.DENIED);
				}
				break;

			case 300:
				setState(Conversation.State.Ended);
				if (mListener != null) {
					mListener.onConversationFailed(this,
							OnSessionEventListener.FailureReason.TIMEOUT);
				}
				break;

			case 401:
				setState(Conversation.State.Ended);
				if (mListener != null) {
					mListener.onConversationFailed(this,
							OnSessionEventListener.FailureReason.OFFLINE);
				}
				break;
			}
			return true;
		}
		return false;
	}

	private void requestCall() {
		// The state moves to Calling before the call is sent, so a reply that comes back at once
		// is read in Calling, and the timer measures the wait for it.
		if (mState == Conversation.State.Idle) {
			setState(Conversation.State.Calling);
			mRtmpStack.sendCallSignal(mRemoteStreamId, mRemoteUserId,
					mLocalUserId);
		}
	}

	private void requestBye() {
		// This side sends both the bye and the ack after it, ending the conversation immediately
		// without waiting for the peer.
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

	private void requestCancel() {
		// Cancel moves Calling straight to Ended, which interrupts the timeout so it cannot also
		// report TIMEOUT.
		mRtmpStack
				.sendCancelSignal(mRemoteStreamId, mRemoteUserId, mLocalUserId);
		setState(Conversation.State.Ended);
		if (mListener != null) {
			mListener.onConversationEnded(this);
		}
	}
}
