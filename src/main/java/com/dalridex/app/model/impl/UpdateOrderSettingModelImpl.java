package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.model.UpdateOrderSettingModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpdateOrderSettingModelImpl implements UpdateOrderSettingModel {

    @Override
    public void updateOrderSetting(final Map params, final UpdateOrderSettingListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UpdateOrderSettingModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UpdateOrderSettingModelImpl$1(this, listener));
    }
}
