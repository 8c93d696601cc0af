package com.dalridex.app.model.impl;

import com.dalridex.app.listener.TvAdListListener;
import com.dalridex.app.model.TvAdListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class TvAdListModelImpl implements TvAdListModel {
    @Override
    public void getTvAdList(Map params, TvAdListListener loadListListener) {
        // Subscribes immediately and drops the Disposable. false means errors are not delayed
        // behind queued items, and 100 is the buffer size.
        Observable.create(new TvAdListModelImpl$2(this,params))
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false, 100) //回到主线程更新UI
                .subscribe(new TvAdListModelImpl$1 (this,loadListListener));
    }
}
