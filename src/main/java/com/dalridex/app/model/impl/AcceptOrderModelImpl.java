package com.dalridex.app.model.impl;

import com.dalridex.app.listener.AcceptOrderListener;
import com.dalridex.app.model.AcceptOrderModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AcceptOrderModelImpl implements AcceptOrderModel {
    @Override
    public void acceptOrder(final Map<String, String> params, final AcceptOrderListener listener) {
        Observable.create(new AcceptOrderModelImpl$2(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AcceptOrderModelImpl$1(this, listener));
    }
}
