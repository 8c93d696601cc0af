package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderCountItem;

/**
 * Success delivers today's and yesterday's order counts.
 */
public interface OrderCountListener {
    void onOrderCountSuccess(OrderCountItem orderCountItem);

    void onOrderCountTokenError();
}
