package com.dalridex.app.model.impl;

import com.dalridex.app.listener.CheckTokenListener;
import com.dalridex.app.model.CheckTokenModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class CheckTokenModelImpl implements CheckTokenModel {
    @Override
    public void checkToken(final Map map, final CheckTokenListener listener) {
        Observable.create(new CheckTokenModelImpl$2(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new CheckTokenModelImpl$1(this, listener));
    }
}
