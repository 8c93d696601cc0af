package com.dalridex.app.model;

import com.dalridex.app.listener.TodayOrderListListener;

import java.util.Map;

/**
 * Model that fetches today's orders; results go to TodayOrderListListener.
 */
public interface TodayOrderListModel {
    public void getTodayOrderList(Map<String,String> params, TodayOrderListListener listener);
}
