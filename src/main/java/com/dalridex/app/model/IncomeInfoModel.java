package com.dalridex.app.model;

import com.dalridex.app.listener.IncomeInfoListener;

import java.util.Map;

/**
 * Fetches one page of income records between startTime and endTime.
 */
public interface IncomeInfoModel {
    public void getIncomeInfo(Map<String,String> params, IncomeInfoListener listener);
}
