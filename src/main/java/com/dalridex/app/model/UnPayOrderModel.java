package com.dalridex.app.model;

import com.dalridex.app.listener.UnPayOrderListener;

import java.util.Map;

/**
 * Model that fetches unfinished orders; results go to UnPayOrderListener.
 */
public interface UnPayOrderModel {
    public void getUnPayOrder(Map<String,String> params, UnPayOrderListener listener);
}
