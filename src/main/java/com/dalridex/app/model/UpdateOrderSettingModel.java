package com.dalridex.app.model;

import com.dalridex.app.listener.UpdateOrderSettingListener;

import java.util.Map;

/**
 * Model that saves the order settings; the outcome goes to UpdateOrderSettingListener.
 */
public interface UpdateOrderSettingModel {
    public void updateOrderSetting(Map<String,String> params, UpdateOrderSettingListener listener);
}
