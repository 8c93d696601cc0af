package com.dalridex.app.model;

import com.dalridex.app.listener.UpdateVersionListener;

import java.util.Map;

/**
 * Model that checks for an app update; results go to UpdateVersionListener.
 */
public interface UpdateVersionModel {
    public void updateVersion(Map<String,String> params, UpdateVersionListener listener);
}
