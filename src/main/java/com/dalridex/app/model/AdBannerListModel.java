/*
 * Callers pass the request parameters, and results come back through AdBannerListListener rather
 * than a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AdBannerListListener;

import java.util.Map;

/**
 * Fetches the ad banner list.
 */
public interface AdBannerListModel {
    public void getAdBannerList(Map<String,String> params, AdBannerListListener listener);
}
