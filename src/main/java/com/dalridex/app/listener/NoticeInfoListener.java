package com.dalridex.app.listener;

/**
 * Success delivers the platform notice message.
 */
public interface NoticeInfoListener {
    void onNoticeInfoSuccess(String message);

    void onNoticeInfoTokenError();
}
