package com.dalridex.app.listener;

/**
 * Success delivers the ad storage keys and bucket names.
 */
public interface TvBosInfoListener {
    void onTvBosInfoSuccess(String ak, String sk, String videoBuck, String picBuck);

    void onTvBosInfoTokenError();
}
