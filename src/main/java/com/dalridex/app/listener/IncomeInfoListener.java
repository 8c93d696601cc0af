package com.dalridex.app.listener;

import java.util.List;

/**
 * Receives one page of income records and its page number, or a token error.
 */
public interface IncomeInfoListener {
    void onIncomeInfoSuccess(List list, int currentPage);

    void onIncomeInfoTokenError();
}
