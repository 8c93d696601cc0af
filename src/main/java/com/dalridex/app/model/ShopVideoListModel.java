package com.dalridex.app.model;

import com.dalridex.app.listener.ShopVideoListListener;

import java.util.Map;

/**
 * Shop video list model; params hold String values, like MyVideoListModel.
 */
public interface ShopVideoListModel {
    public void getVideoList(Map<String,String> params, ShopVideoListListener listener);
}
