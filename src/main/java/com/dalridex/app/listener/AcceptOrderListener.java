package com.dalridex.app.listener;

/**
 * Result of accepting a booking.
 */
public interface AcceptOrderListener {
    void onAcceptOrderSuccess();

    void onAcceptOrderTokenError();
}
