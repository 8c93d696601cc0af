package com.dalridex.app.listener;

/**
 * Result of creating a coupon.
 */
public interface AddCouponListener {
    void onAddCouponSuccess();

    void onAddCouponTokenError();
}
