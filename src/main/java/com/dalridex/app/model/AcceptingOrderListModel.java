package com.dalridex.app.model;

import com.dalridex.app.listener.AcceptingOrderListListener;

import java.util.Map;

/**
 * Fetches the bookings waiting to be accepted.
 */
public interface AcceptingOrderListModel {
    public void getAcceptingOrderList(Map<String,String> params, AcceptingOrderListListener listener);
}
