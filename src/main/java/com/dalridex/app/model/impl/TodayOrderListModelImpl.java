package com.dalridex.app.model.impl;

import com.dalridex.app.listener.TodayOrderListListener;
import com.dalridex.app.model.TodayOrderListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class TodayOrderListModelImpl implements TodayOrderListModel {

    @Override
    public void getTodayOrderList(final Map params, final TodayOrderListListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new TodayOrderListModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new TodayOrderListModelImpl$1(this, listener));
    }
}
