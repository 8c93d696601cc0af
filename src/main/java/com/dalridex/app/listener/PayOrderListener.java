package com.dalridex.app.listener;

import java.util.List;

/**
 * Success delivers one page of finished orders and its page number.
 */
public interface PayOrderListener {
    void onPayOrderSuccess(List list, int currentPage);

    void onPayOrderTokenError();
}
