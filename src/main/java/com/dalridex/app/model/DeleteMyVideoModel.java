/*
 * Declares one delete operation taking string parameters and a DeleteMyVideoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DeleteMyVideoListener;

import java.util.Map;

public interface DeleteMyVideoModel {
    public void deleteMyVideo(Map<String,String> params, DeleteMyVideoListener listener);
}
