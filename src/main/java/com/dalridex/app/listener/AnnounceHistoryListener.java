/*
 * Callback for an announcement history request: a raw list on success, or a token error.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface AnnounceHistoryListener {
    void onAnnounceHistorySuccess(List list);

    void onAnnounceHistoryTokenError();
}
