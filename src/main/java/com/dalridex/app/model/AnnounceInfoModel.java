/*
 * Callers pass the request parameters, and results come back through AnnounceInfoListener rather
 * than a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AnnounceInfoListener;

import java.util.Map;

/**
 * Fetches the current store notice.
 */
public interface AnnounceInfoModel {
    public void getAnnounceInfo(Map<String,String> params, AnnounceInfoListener listener);
}
