package com.dalridex.app.model.impl;

import com.dalridex.app.listener.ApplyCompanyListener;
import com.dalridex.app.model.ApplyCompanyModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ApplyCompanyModelImpl implements ApplyCompanyModel {
    @Override
    public void applyCompany(final Map map, final ApplyCompanyListener listener) {
        Observable.create(new ApplyCompanyModelImpl$2(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new ApplyCompanyModelImpl$1(this, listener));
    }
}
