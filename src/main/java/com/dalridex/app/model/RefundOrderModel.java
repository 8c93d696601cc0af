/*
 * Declares one refund call taking string parameters and a RefundOrderListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.RefundOrderListener;

import java.util.Map;

public interface RefundOrderModel {
    public void refundOrder(Map<String,String> params, RefundOrderListener listener);
}
