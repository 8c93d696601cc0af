package com.dalridex.app.listener;

import com.dalridex.app.domain.ShopInfoItem;

/**
 * Success delivers the store business (contract) info.
 */
public interface ShopInfoListener {
    void onShopInfoSuccess(ShopInfoItem shopInfoItem);

    void onShopInfoTokenError();
}
