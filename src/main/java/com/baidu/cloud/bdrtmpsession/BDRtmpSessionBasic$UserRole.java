package com.baidu.cloud.bdrtmpsession;

/**
 * Audience is rejected by createStream, destroyStream, startConversation and stopConversation.
 */
public enum BDRtmpSessionBasic$UserRole {
	Host, Guest, Audience;
}
