package com.dalridex.app.model.impl;

import com.dalridex.app.listener.ShopInfoListener;
import com.dalridex.app.model.ShopInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ShopInfoModelImpl implements ShopInfoModel {

    @Override
    public void getShopInfo(final Map params, final ShopInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new ShopInfoModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new ShopInfoModelImpl$1(this, listener));
    }
}
