/*
 * Declares one switch-setting call taking string parameters and a CouponSwitchListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.CouponSwitchListener;

import java.util.Map;

public interface CouponSwitchModel {
    public void setCouponSwitch(Map<String,String> params, CouponSwitchListener listener);
}
