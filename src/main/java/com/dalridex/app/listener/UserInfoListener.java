package com.dalridex.app.listener;

import com.dalridex.app.domain.UserInfoItem;

/**
 * Success delivers the user and store identity.
 */
public interface UserInfoListener {
    void onUserInfoSuccess(UserInfoItem userInfoItem);

    void onUserInfoTokenError();
}
