package com.dalridex.app.model;

import com.dalridex.app.listener.NoticeInfoListener;

import java.util.Map;

/**
 * Notice info model; its params map holds Integer values, not Strings.
 */
public interface NoticeInfoModel {
    public void getNoticeInfo(Map<String,Integer> params, NoticeInfoListener listener);
}
