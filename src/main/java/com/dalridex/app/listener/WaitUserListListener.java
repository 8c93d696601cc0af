package com.dalridex.app.listener;

import java.util.List;

/**
 * Success delivers the accepted bookings waiting for the customer.
 */
public interface WaitUserListListener {
    void onWaitUserListSuccess(List list);

    void onWaitUserListTokenError();
}
