package com.dalridex.app.model;

import com.dalridex.app.listener.ShopVideoListListener;

import java.util.Map;

/**
 * Shop video list model; params hold Integer values, unlike MyVideoListModel's Strings.
 */
public interface ShopVideoListModel {
    public void getVideoList(Map<String,Integer> params, ShopVideoListListener listener);
}
