package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;

/**
 * 会话状态变化的回调事件变化
 */
public interface Conversation$OnConversationEventListener {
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
