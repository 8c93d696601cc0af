package com.dalridex.app.listener;

import com.dalridex.app.domain.StoreInfoItem;

/**
 * Success delivers the store detail.
 */
public interface StoreInfoListener {
    void onStoreInfoSuccess(StoreInfoItem storeInfoItem);

    void onStoreInfoTokenError();
}
