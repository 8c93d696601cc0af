package com.dalridex.app.listener;

/**
 * Told when the SMS code has been sent.
 */
public interface LoginCodeListener {
    void onLoginCodeSuccess();
}
