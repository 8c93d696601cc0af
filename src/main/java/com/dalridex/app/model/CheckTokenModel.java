package com.dalridex.app.model;

import com.dalridex.app.listener.CheckTokenListener;

import java.util.Map;

/**
 * Checks that the saved token is still valid.
 */
public interface CheckTokenModel {
    public void checkToken(Map<String,String> params, CheckTokenListener listener);
}
