package com.dalridex.app.listener;

/**
 * Receives the view position of the deleted time slot, or a token error.
 */
public interface DeleteOrderSettingTimeOptionListener {
    void onDeleteOrderSettingTimeOptionSuccess(String deleteViewPos);

    void onDeleteOrderSettingTimeOptionTokenError();
}
