/*
 * Declares one changeMapLat operation taking string parameters and a ChangeMapLatListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ChangeMapLatListener;

import java.util.Map;

public interface ChangeMapLatModel {
    public void changeMapLat(Map<String,String> params, ChangeMapLatListener listener);
}
