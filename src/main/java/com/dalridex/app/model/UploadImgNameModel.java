/*
 * Declares one request taking string parameters and an UploadImgNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadImgNameListener;

import java.util.Map;

public interface UploadImgNameModel{
    public void getUploadImgName(Map<String,String> params, UploadImgNameListener listener);
}
