/*
 * Declares one order info request taking string parameters and an OrderInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.OrderInfoListener;

import java.util.Map;

public interface OrderInfoModel {
    public void getOrderInfo(Map<String,String> params,OrderInfoListener listener);
}
