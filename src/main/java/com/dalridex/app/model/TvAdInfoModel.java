package com.dalridex.app.model;

import com.dalridex.app.listener.TvAdInfoListener;

import java.util.Map;

/**
 * TV ad info model; its params map holds String values.
 */
public interface TvAdInfoModel {
    public void getTvAdInfo(Map<String,String> params, TvAdInfoListener listener);
}
