package com.dalridex.app.model;

import com.dalridex.app.listener.OrderSettingInfoListener;

import java.util.Map;

/**
 * Model that fetches the order settings; results go to OrderSettingInfoListener.
 */
public interface OrderSettingInfoModel {
    public void getOrderSettingInfo(Map<String,String> params, OrderSettingInfoListener listener);
}
