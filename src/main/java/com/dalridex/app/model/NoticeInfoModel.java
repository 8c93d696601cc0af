package com.dalridex.app.model;

import com.dalridex.app.listener.NoticeInfoListener;

import java.util.Map;

/**
 * Notice info model; its params map holds String values.
 */
public interface NoticeInfoModel {
    public void getNoticeInfo(Map<String,String> params, NoticeInfoListener listener);
}
