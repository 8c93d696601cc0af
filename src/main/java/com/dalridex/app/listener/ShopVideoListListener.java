/*
 * Callback for a shop video list: a raw list with a total size, or a token error.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface ShopVideoListListener {
    void onShopVideoListSuccess(List list, int totalSize);

    void onShopVideoListTokenError();
}
