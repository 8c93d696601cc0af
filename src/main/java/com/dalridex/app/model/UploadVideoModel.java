/*
 * Declares one upload call taking string parameters and an UploadVideoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadVideoListener;

import java.util.Map;

public interface UploadVideoModel {
    public void uploadVideo(Map<String,String> params, UploadVideoListener listener);
}
