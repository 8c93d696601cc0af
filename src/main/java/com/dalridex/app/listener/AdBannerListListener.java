package com.dalridex.app.listener;

import java.util.List;

/**
 * Receives the banner image urls, or a token error.
 */
public interface AdBannerListListener {
    void onAdBannerListSuccess(List list);

    void onAdBannerListTokenError();
}
