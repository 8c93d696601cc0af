package com.dalridex.app.model;

import com.dalridex.app.listener.LoginListener;

import java.util.Map;

/**
 * Logs in with phoneNumber and passWord.
 */
public interface LoginModel {
    public void login(Map<String,String> params, LoginListener listener);
}
