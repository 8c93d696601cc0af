package com.dalridex.app.listener;

/**
 * Only success is reported; the reset sends no token.
 */
public interface ResetPsdListener {
    void onResetPsdSuccess();
}
