package com.dalridex.app.model.impl;

import com.dalridex.app.listener.SubmitAdInfoListener;
import com.dalridex.app.model.SubmitAdInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SubmitAdInfoModelImpl implements SubmitAdInfoModel {
    @Override
    public void submitAdInfo(Map params, SubmitAdInfoListener loadListListener) {
        // Each call subscribes at once and does not keep the Disposable. In observeOn, false means
        // an error is not delayed behind queued items, and 100 is the buffer size.
        Observable.create(new SubmitAdInfoModelImpl$2(this,params))
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false, 100) //回到主线程更新UI
                .subscribe(new SubmitAdInfoModelImpl$1 (this,loadListListener));
    }
}
