package com.dalridex.app.model.impl;

import com.dalridex.app.model.RefreshJPushModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RefreshJPushModelImpl implements RefreshJPushModel {

    @Override
    public void refreshJPush(final Map params) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new RefreshJPushModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new RefreshJPushModelImpl$1(this));
    }
}
