/*
 * Callback for a refund order list: a raw list with a total size, or a token error.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface RefundOrderListListener {
    void onRefundOrderListSuccess(List list, int totalSize);

    void onRefundOrderListTokenError();
}
