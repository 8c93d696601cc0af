/*
 * Shared string constants: the SharedPreferences file name and its keys, the id and name of a
 * download notification channel, and the texts used for network toasts and logs.
 */
package com.dalridex.app.utils;

/**
 * 常量: SharedPreferences 的文件名与键, 通知渠道, 网络提示
 */
public class ConstantUtil {
    public static final String SPS_NAME = "cjjx_app";
    public static final String SPS_TOKEN = "token";
    public static final String SPS_SHOPID = "shopId";
    public static final String SPS_USERNAME = "userName";
    public static final String SPS_USERID = "userId";
    public static final String SPS_ACCOUNT = "account";
    public static final String SPS_AUDIO = "audio";
    public static final String SPS_ISWIFIUPDATE = "isWifiUpdate";
    public static final String SPS_WIFIREMIND = "wifiRemind";
    public static final String SPS_ACCEPTING_OPEN = "acceptingOpen";
    public static final String SPS_BEFORE_NETVERSION = "beforeNetVersion";

    public static final String NOTIFICATION_CHANNELID = "cjjx_app_download";
    public static final String NOTIFICATION_CHANNELNAME = "下载通知";

    public static final String NET_NOT_CONNECTED = "网络未连接，请检查网络设置";
    public static final String NET_RESPONSE_LOGTITLE = "net_response";
    /**
     * Shown as a toast when a request fails. NET_RESPONSE_ERRORMSG is used instead when a reply
     * arrives but cannot be handled.
     */
    public static final String NET_RESPONSE_FAILEMSG = "请求失败";
    public static final String NET_RESPONSE_ERRORMSG = "服务器数据异常";
}
