package com.dalridex.app.model;

import com.dalridex.app.listener.WaitUserListListener;

import java.util.Map;

/**
 * Model that fetches accepted bookings; results go to WaitUserListListener.
 */
public interface WaitUserListModel {
    public void getWaitUserList(Map<String,String> params, WaitUserListListener listener);
}
