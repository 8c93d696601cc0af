/*
 * Declares one list request whose parameter map holds Integer values, not strings.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.TvAdListListener;

import java.util.Map;

public interface TvAdListModel {
    public void getTvAdList(Map<String,Integer> params, TvAdListListener listener);
}
