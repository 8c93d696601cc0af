/*
 * Callback for order setting info: the settings item and a video list, or a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderSettingItem;

import java.util.List;

public interface OrderSettingInfoListener {
    void onOrderSettingInfoSuccess(OrderSettingItem orderSettingItem, List videoList);

    void onOrderSettingInfoTokenError();
}
