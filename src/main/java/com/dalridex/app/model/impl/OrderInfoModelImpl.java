package com.dalridex.app.model.impl;

import com.dalridex.app.listener.OrderInfoListener;
import com.dalridex.app.model.OrderInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderInfoModelImpl implements OrderInfoModel {

    @Override
    public void getOrderInfo(final Map params, final OrderInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread
        // before the listener is called.
        Observable
                .create(new OrderInfoModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new OrderInfoModelImpl$1(this, listener));
    }
}
