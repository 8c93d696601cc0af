package com.dalridex.app.listener;

/**
 * Result of applying for a company account.
 */
public interface ApplyCompanyListener {
    void onApplyCompanySuccess();

    void onApplyCompanyTokenError();
}
