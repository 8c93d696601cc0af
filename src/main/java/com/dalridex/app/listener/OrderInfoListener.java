/*
 * Callback for order info: the item, a video list and a language type string, or a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderInfoItem;

import java.util.List;

public interface OrderInfoListener {
    void onOrderInfoSuccess(OrderInfoItem orderInfoItem, List videoList, String langType);

    void onOrderInfoTokenError();
}
