package com.baidu.cloud.bdrtmpsession;

/**
 * GuestAsCallerConversation maps response codes 400, 300, 401 to these, in that order.
 */
public enum OnSessionEventListener$FailureReason {
	DENIED, // 连接请求被拒绝
	TIMEOUT, // 请求超时
	OFFLINE; // 对端离线
}
