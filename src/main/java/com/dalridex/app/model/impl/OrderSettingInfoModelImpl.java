package com.dalridex.app.model.impl;

import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.model.OrderSettingInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderSettingInfoModelImpl implements OrderSettingInfoModel {

    @Override
    public void getOrderSettingInfo(final Map params, final OrderSettingInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new OrderSettingInfoModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new OrderSettingInfoModelImpl$1(this, listener));
    }
}
