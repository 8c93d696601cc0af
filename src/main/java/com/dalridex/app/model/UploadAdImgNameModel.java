/*
 * Declares one request taking string parameters and an UploadAdImgNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadAdImgNameListener;

import java.util.Map;

public interface UploadAdImgNameModel{
    public void getUploadAdImgName(Map<String,String> params, UploadAdImgNameListener listener);
}
