/*
 * Declares one call taking string parameters and an UseAnnounceHistoryListener listener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UseAnnounceHistoryListener;

import java.util.Map;

public interface UseAnnounceHistoryModel {
    public void useAnnounceHistory(Map<String,String> params, UseAnnounceHistoryListener listener);
}
