package com.dalridex.app.model;

import com.dalridex.app.listener.ShopInfoListener;

import java.util.Map;

/**
 * Model that fetches the store business info; results go to ShopInfoListener.
 */
public interface ShopInfoModel {
    public void getShopInfo(Map<String,String> params, ShopInfoListener listener);
}
