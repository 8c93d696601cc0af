package com.dalridex.app.model.impl;

import com.dalridex.app.listener.ResetPsdListener;
import com.dalridex.app.model.ResetPsdModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ResetPsdModelImpl implements ResetPsdModel {

    @Override
    public void resetPsd(final Map params, final ResetPsdListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new ResetPsdModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new ResetPsdModelImpl$1(this, listener));
    }
}
