package com.dalridex.app.model.impl;

import com.dalridex.app.listener.OrderCountListener;
import com.dalridex.app.model.OrderCountModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderCountModelImpl implements OrderCountModel {

    @Override
    public void getOrderCount(final Map params, final OrderCountListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new OrderCountModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new OrderCountModelImpl$1(this, listener));
    }
}
