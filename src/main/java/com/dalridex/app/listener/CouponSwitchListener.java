package com.dalridex.app.listener;

/**
 * Receives the open value that was set, or a token error.
 */
public interface CouponSwitchListener {
    void onCouponSwitchSuccess(String open);

    void onCouponSwitchTokenError();
}
