/*
 * Declares a single deleteTimeOption call, which receives a string parameter map together with its
 * matching listener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DeleteOrderSettingTimeOptionListener;

import java.util.Map;

/**
 * Deletes an order setting time option.
 */
public interface DeleteOrderSettingTimeOptionModel {
    public void deleteTimeOption(Map<String,String> params, DeleteOrderSettingTimeOptionListener listener);
}
