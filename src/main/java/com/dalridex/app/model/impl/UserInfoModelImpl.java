package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.model.UserInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UserInfoModelImpl implements UserInfoModel {

    @Override
    public void getUserInfo(final Map params, final UserInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UserInfoModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UserInfoModelImpl$1(this, listener));
    }
}
