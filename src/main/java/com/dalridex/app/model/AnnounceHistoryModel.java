/*
 * Declares one fetch operation taking a string-keyed, string-valued parameter map and an
 * AnnounceHistoryListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AnnounceHistoryListener;

import java.util.Map;

/**
 * Announce history list model.
 */
public interface AnnounceHistoryModel {
    public void getAnnounceHistoryList(Map<String,String> params, AnnounceHistoryListener listener);

}
