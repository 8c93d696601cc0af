package com.dalridex.app.model.impl;

import com.dalridex.app.listener.TvAdInfoListener;
import com.dalridex.app.model.TvAdInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class TvAdInfoModelImpl implements TvAdInfoModel {
    @Override
    public void getTvAdInfo(Map params, TvAdInfoListener loadListListener) {
        // Subscribes at once without keeping the Disposable. With false, errors are not delayed,
        // and 100 is the observeOn buffer size.
        Observable.create(new TvAdInfoModelImpl$2(this,params))
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false, 100) //回到主线程更新UI
                .subscribe(new TvAdInfoModelImpl$1 (this,loadListListener));
    }
}
