package com.dalridex.app.listener;

/**
 * Receives the current store notice, or a token error.
 */
public interface AnnounceInfoListener {
    void onAnnounceInfoSuccess(String announcement);

    void onAnnounceInfoTokenError();
}
