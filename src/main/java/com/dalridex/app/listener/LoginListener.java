package com.dalridex.app.listener;

/**
 * Receives the token of a successful login, or a token error.
 */
public interface LoginListener {
    void onLoginSuccess(String token);

    void onLoginTokenError();
}
