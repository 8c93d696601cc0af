/*
 * Declares one request taking string parameters and an UploadVideoNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadVideoNameListener;

import java.util.Map;

public interface UploadVideoNameModel {
    public void getUploadVideoName(Map<String,String> params, UploadVideoNameListener listener);
}
