package com.dalridex.app.model.impl;

import com.dalridex.app.listener.NoticeInfoListener;
import com.dalridex.app.model.NoticeInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class NoticeInfoModelImpl implements NoticeInfoModel {

    @Override
    public void getNoticeInfo(final Map params, final NoticeInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // listener callbacks may touch views.
        Observable
                .create(new NoticeInfoModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new NoticeInfoModelImpl$1(this, listener));
    }
}
