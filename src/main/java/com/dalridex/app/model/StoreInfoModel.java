package com.dalridex.app.model;

import com.dalridex.app.listener.StoreInfoListener;

import java.util.Map;

/**
 * Model that fetches the store detail; results go to StoreInfoListener.
 */
public interface StoreInfoModel {
    public void getStoreInfo(Map<String,String> params, StoreInfoListener listener);
}
