package com.dalridex.app.model;

import com.dalridex.app.listener.ApplyCompanyListener;

import java.util.Map;

/**
 * Sends an application for a company account.
 */
public interface ApplyCompanyModel {
    public void applyCompany(Map<String,String> params, ApplyCompanyListener listener);
}
