package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UnPayOrderListener;
import com.dalridex.app.model.UnPayOrderModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UnPayOrderModelImpl implements UnPayOrderModel {

    @Override
    public void getUnPayOrder(final Map params, final UnPayOrderListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UnPayOrderModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UnPayOrderModelImpl$1(this, listener));
    }
}
