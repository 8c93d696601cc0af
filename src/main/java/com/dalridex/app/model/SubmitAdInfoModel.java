/*
 * Declares one submit call taking string parameters and a SubmitAdInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.SubmitAdInfoListener;

import java.util.Map;

public interface SubmitAdInfoModel {
    public void submitAdInfo(Map<String,String> params, SubmitAdInfoListener listener);
}
