package com.dalridex.app.model.impl;

import com.dalridex.app.listener.AnnounceInfoListener;
import com.dalridex.app.model.AnnounceInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AnnounceInfoModelImpl implements AnnounceInfoModel {
    @Override
    public void getAnnounceInfo(final Map map, final AnnounceInfoListener listener) {
        Observable.create(new AnnounceInfoModelImpl$2(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new AnnounceInfoModelImpl$1(this, listener));
    }
}
