package com.dalridex.app.model;

import com.dalridex.app.listener.RefundOrderListListener;

import java.util.Map;

/**
 * Refund order list model; its params map holds String values.
 */
public interface RefundOrderListModel {
    public void getRefundOrderList(Map<String,String> params, RefundOrderListListener listener);
}
