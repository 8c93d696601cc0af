package com.dalridex.app.listener;

import com.dalridex.app.domain.UpdateVersionItem;

/**
 * Success delivers the latest app version info.
 */
public interface UpdateVersionListener {
    void onUpdateVersionSuccess(UpdateVersionItem updateVersionItem);

    void onUpdateVersionTokenError();
}
