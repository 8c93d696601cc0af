package com.dalridex.app.model.impl;

import com.dalridex.app.listener.AnnounceHistoryListener;
import com.dalridex.app.model.AnnounceHistoryModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AnnounceHistoryModelImpl implements AnnounceHistoryModel {
    @Override
    public void getAnnounceHistoryList(final Map map, final AnnounceHistoryListener listener) {
        // The request runs on the io scheduler when subscribed. The listener is called on the main
        // thread, errors are not delayed, and up to 100 items are buffered.
        Observable.create(new AnnounceHistoryModelImpl$2(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new AnnounceHistoryModelImpl$1(this, listener));
    }
}
