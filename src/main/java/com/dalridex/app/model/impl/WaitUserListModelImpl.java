package com.dalridex.app.model.impl;

import com.dalridex.app.listener.WaitUserListListener;
import com.dalridex.app.model.WaitUserListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class WaitUserListModelImpl implements WaitUserListModel {

    @Override
    public void getWaitUserList(final Map params, final WaitUserListListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new WaitUserListModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new WaitUserListModelImpl$1(this, listener));
    }
}
