package com.dalridex.app.model;

import com.dalridex.app.listener.AnnounceHistoryListener;

import java.util.Map;

/**
 * Announce history list model; its params map holds Integer values, not Strings.
 */
public interface AnnounceHistoryModel {
    public void getAnnounceHistoryList(Map<String,Integer> params, AnnounceHistoryListener listener);

}
