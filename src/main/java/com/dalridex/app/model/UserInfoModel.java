package com.dalridex.app.model;

import com.dalridex.app.listener.UserInfoListener;

import java.util.Map;

/**
 * Model that fetches the user info; results go to UserInfoListener.
 */
public interface UserInfoModel {
    public void getUserInfo(Map<String,String> params, UserInfoListener listener);
}
