/*
 * Declares one coupon info request taking string parameters and a CouponInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.CouponInfoListener;

import java.util.Map;

public interface CouponInfoModel {
    public void getCouponInfo(Map<String,String> params, CouponInfoListener listener);
}
