package com.dalridex.app.listener;

/**
 * Result of checking the saved token at start-up.
 */
public interface CheckTokenListener {
    void onCheckTokenSuccess();

    void onCheckTokenTokenError();
}
