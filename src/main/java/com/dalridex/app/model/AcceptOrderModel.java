package com.dalridex.app.model;

import com.dalridex.app.listener.AcceptOrderListener;

import java.util.Map;

/**
 * Accepts one booking by its serial; the outcome goes to AcceptOrderListener.
 */
public interface AcceptOrderModel {
    public void acceptOrder(Map<String,String> params, AcceptOrderListener listener);
}
