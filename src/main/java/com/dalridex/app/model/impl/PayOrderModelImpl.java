package com.dalridex.app.model.impl;

import com.dalridex.app.listener.PayOrderListener;
import com.dalridex.app.model.PayOrderModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PayOrderModelImpl implements PayOrderModel {

    @Override
    public void getPayOrder(final Map params, final PayOrderListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new PayOrderModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new PayOrderModelImpl$1(this, listener));
    }
}
