package com.dalridex.app.model;

import com.dalridex.app.listener.RefundOrderListListener;

import java.util.Map;

/**
 * Refund order list model; its params map holds Integer values, not Strings.
 */
public interface RefundOrderListModel {
    public void getRefundOrderList(Map<String,Integer> params, RefundOrderListListener listener);
}
