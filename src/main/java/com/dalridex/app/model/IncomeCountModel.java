package com.dalridex.app.model;

import com.dalridex.app.listener.IncomeCountListener;

import java.util.Map;

/**
 * Fetches the income totals; params must hold serviceVersion.
 */
public interface IncomeCountModel {
    public void getIncomeCount(Map<String,String> params, IncomeCountListener listener);
}
