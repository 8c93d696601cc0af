/*
 * Declares the coupon-creation call: a string parameter map plus an AddCouponListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AddCouponListener;

import java.util.Map;

public interface AddCouponModel {
    public void addCoupon(Map<String,String> params, AddCouponListener listener);
}
