package com.dalridex.app.model;

import com.dalridex.app.listener.TvAdInfoListener;

import java.util.Map;

/**
 * TV ad info model; its params map holds Integer values, not Strings.
 */
public interface TvAdInfoModel {
    public void getTvAdInfo(Map<String,Integer> params, TvAdInfoListener listener);
}
