/*
 * Declares one request taking string parameters and an UploadAdVideoNameListener listener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadAdVideoNameListener;

import java.util.Map;

public interface UploadAdVideoNameModel {
    public void getUploadAdVideoName(Map<String,String> params, UploadAdVideoNameListener listener);
}
