package com.dalridex.app.listener;

import java.util.List;

/**
 * Success delivers one page of unfinished orders and its page number.
 */
public interface UnPayOrderListener {
    void onUnPayOrderSuccess(List list, int currentPage);

    void onUnPayOrderTokenError();
}
