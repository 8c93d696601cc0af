package com.dalridex.app.listener;

/**
 * Receives the converted map position.
 */
public interface ChangeMapLatListener {
    void onChangeMapLatSuccess(String latitude, String longitude);
}
