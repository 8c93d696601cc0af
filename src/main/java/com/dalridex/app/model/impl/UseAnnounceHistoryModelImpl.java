package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UseAnnounceHistoryListener;
import com.dalridex.app.model.UseAnnounceHistoryModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UseAnnounceHistoryModelImpl implements UseAnnounceHistoryModel{
    @Override
    public void useAnnounceHistory(final Map map, final UseAnnounceHistoryListener useAnnounceHistoryListener) {

        // The request starts on an IO thread and the reply reaches the listener on the main
        // thread, with errors not delayed and a buffer of 100.
        Observable.create(new UseAnnounceHistoryModelImpl$2(this, map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UseAnnounceHistoryModelImpl$1(this, useAnnounceHistoryListener));
    }
}
