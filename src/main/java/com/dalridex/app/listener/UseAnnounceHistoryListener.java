/*
 * Told whether using an announce history entry succeeded or met a token error.
 */
package com.dalridex.app.listener;

public interface UseAnnounceHistoryListener {
    void onUseAnnounceHistorySuccess();

    void onUseAnnounceHistoryTokenError();
}
