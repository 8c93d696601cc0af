package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.UpdateVersionModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpdateVersionModelImpl implements UpdateVersionModel {

    @Override
    public void updateVersion(final Map params, final UpdateVersionListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UpdateVersionModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UpdateVersionModelImpl$1(this, listener));
    }
}
