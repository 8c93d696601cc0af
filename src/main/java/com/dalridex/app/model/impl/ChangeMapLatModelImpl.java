package com.dalridex.app.model.impl;

import com.dalridex.app.listener.ChangeMapLatListener;
import com.dalridex.app.model.ChangeMapLatModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ChangeMapLatModelImpl implements ChangeMapLatModel {
    @Override
    public void changeMapLat(final Map map, final ChangeMapLatListener listener) {
        // The conversion request runs on io when subscribed. The result is delivered on the main
        // thread, and errors are not delayed.
        Observable.create(new ChangeMapLatModelImpl$2(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new ChangeMapLatModelImpl$1(this, listener));
    }
}
