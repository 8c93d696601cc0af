package com.dalridex.app.model.impl;

import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.model.BosInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BosInfoModelImpl implements BosInfoModel {
    @Override
    public void getBosInfo(final Map map, final BosInfoListener listener) {
        // The fetch runs on io when subscribed. The listener is called on the main thread, and
        // errors are not delayed.
        Observable.create(new BosInfoModelImpl$2(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new BosInfoModelImpl$1(this, listener));
    }
}
