package com.dalridex.app.model;

import com.dalridex.app.listener.ResetPsdListener;

import java.util.Map;

/**
 * Model that resets the password; the outcome goes to ResetPsdListener.
 */
public interface ResetPsdModel {
    public void resetPsd(Map<String,String> params, ResetPsdListener listener);
}
