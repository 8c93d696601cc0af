/*
 * Callback for coupon info: a coupon with a video on success, a token error, or a separate
 * no-coupon-info case.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.VideoItem;

public interface CouponInfoListener {
    void onCouponInfoSuccess(CouponInfoItem couponInfoItem, VideoItem videoItem);

    void onCouponInfoTokenError();

    void onNotCouponInfo();
}
