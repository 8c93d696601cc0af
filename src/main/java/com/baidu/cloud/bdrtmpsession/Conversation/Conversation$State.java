package com.baidu.cloud.bdrtmpsession.Conversation;

/**
 * Calling starts a 20-second timeout thread; any other state stops it.
 */
public enum Conversation$State {
	Idle, // 初始状态
	Calling, // 等待对端或本端回复的状态
	Received, // 已同意或收到同意，准备建立会话
	Connected, // 会话创建成功
	Stopping, // 结束会话中
	Ended; // 结束会话
}
