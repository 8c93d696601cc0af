/*
 * Told whether the announce update succeeded or met a token error.
 */
package com.dalridex.app.listener;

public interface UpdateAnnounceListener {
    void onUpdateAnnounceSuccess();

    void onUpdateAnnounceTokenError();
}
