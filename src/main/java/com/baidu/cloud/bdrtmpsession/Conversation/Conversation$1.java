package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;

class Conversation$1 implements Runnable {
	final Conversation conversation;

	Conversation$1(Conversation conversation) {
		this.conversation = conversation;
	}

	// 等待20秒后仍处于Calling状态则认为请求超时
	public void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException localInterruptedException) {
		}
		// An early wake-up from interrupt also reaches this point. Only a conversation still in
		// Calling reports TIMEOUT.
		if ((this.conversation.mState == Conversation.State.Calling)
				&& (this.conversation.mListener != null))
			this.conversation.mListener.onConversationFailed(
					this.conversation,
					OnSessionEventListener.FailureReason.TIMEOUT);
	}
}
