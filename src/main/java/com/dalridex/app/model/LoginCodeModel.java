package com.dalridex.app.model;

import com.dalridex.app.listener.LoginCodeListener;

import java.util.Map;

/**
 * Asks the server to send an SMS code to the phone number.
 */
public interface LoginCodeModel {
    public void getLoginCode(String phoneNumber, LoginCodeListener listener);
}
