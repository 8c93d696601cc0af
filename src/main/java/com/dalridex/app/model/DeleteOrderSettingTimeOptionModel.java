package com.dalridex.app.model;

import com.dalridex.app.listener.DeleteOrderSettingTimeOptionListener;

import java.util.Map;

/**
 * Deletes an order setting time option; params hold Integer values.
 */
public interface DeleteOrderSettingTimeOptionModel {
    public void deleteTimeOption(Map<String,Integer> params, DeleteOrderSettingTimeOptionListener listener);
}
