package com.dalridex.app.model.impl;

import com.dalridex.app.listener.AcceptingOrderListListener;
import com.dalridex.app.model.AcceptingOrderListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AcceptingOrderListModelImpl implements AcceptingOrderListModel {
    @Override
    public void getAcceptingOrderList(final Map<String, String> params, final AcceptingOrderListListener listener) {
        Observable.create(new AcceptingOrderListModelImpl$2(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AcceptingOrderListModelImpl$1(this, listener));
    }
}
