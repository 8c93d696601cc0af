package com.dalridex.app.model;

import com.dalridex.app.listener.PayOrderListener;

import java.util.Map;

/**
 * Model that fetches finished orders; results go to PayOrderListener.
 */
public interface PayOrderModel {
    public void getPayOrder(Map<String,String> params, PayOrderListener listener);
}
