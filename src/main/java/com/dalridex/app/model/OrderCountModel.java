package com.dalridex.app.model;

import com.dalridex.app.listener.OrderCountListener;

import java.util.Map;

/**
 * Model that fetches the order counts; results go to OrderCountListener.
 */
public interface OrderCountModel {
    public void getOrderCount(Map<String,String> params, OrderCountListener listener);
}
