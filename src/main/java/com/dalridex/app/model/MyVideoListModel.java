/*
 * Declares getVideoList, taking string parameters and a MyVideoListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.MyVideoListListener;

import java.util.Map;

public interface MyVideoListModel {
    public void getVideoList(Map<String,String> params, MyVideoListListener listener);
}
