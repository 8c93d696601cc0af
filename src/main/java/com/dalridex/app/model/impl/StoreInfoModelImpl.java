package com.dalridex.app.model.impl;

import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.StoreInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class StoreInfoModelImpl implements StoreInfoModel {

    @Override
    public void getStoreInfo(final Map params, final StoreInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new StoreInfoModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new StoreInfoModelImpl$1(this, listener));
    }
}
