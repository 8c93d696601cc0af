/*
 * Declares one request taking string parameters and a BosInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.BosInfoListener;

import java.util.Map;

public interface BosInfoModel {
    public void getBosInfo(Map<String,String> params, BosInfoListener listener);
}
