/*
 * Reports the result of loading today's orders: a list, or a token failure.
 */
package com.dalridex.app.listener;

import java.util.List;

/**
 * Success delivers today's orders.
 */
public interface TodayOrderListListener {
    void onTodayOrderListSuccess(List list);

    void onTodayOrderListTokenError();
}
