package com.dalridex.app.listener;

import java.util.List;

/**
 * Receives the bookings waiting to be accepted, or a token error.
 */
public interface AcceptingOrderListListener {
    void onAcceptingOrderListSuccess(List list);

    void onAcceptingOrderListTokenError();
}
