/*
 * Declares one info request taking string parameters and a TvBosInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.TvBosInfoListener;

import java.util.Map;

public interface TvBosInfoModel{
    public void getTvBosInfo(Map<String,String> params, TvBosInfoListener listener);
}
