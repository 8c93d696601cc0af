package com.dalridex.app.listener;

/**
 * Receives the object storage keys and bucket names, or a token error.
 */
public interface BosInfoListener {
    void onBosInfoSuccess(String ak, String sk, String videoBuck, String picBuck);

    void onBosInfoTokenError();
}
