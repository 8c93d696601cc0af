package com.dalridex.app.listener;

import com.dalridex.app.domain.IncomeCountItem;

/**
 * Receives the income totals, or a token error.
 */
public interface IncomeCountListener {
    void onIncomeCountSuccess(IncomeCountItem item);

    void onIncomeCountTokenError();
}
