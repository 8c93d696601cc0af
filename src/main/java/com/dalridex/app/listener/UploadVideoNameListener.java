package com.dalridex.app.listener;

/**
 * Success delivers the object name for the video upload.
 */
public interface UploadVideoNameListener {
    void onUploadVideoNameSuccess(String name);

    void onUploadVideoNameTokenError();
}
