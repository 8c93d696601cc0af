package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UpdateAnnounceListener;
import com.dalridex.app.model.UpdateAnnounceModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpdateAnnounceModelImpl implements UpdateAnnounceModel {

    @Override
    public void updateAnnounce(final Map params, final UpdateAnnounceListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UpdateAnnounceModelImpl$2(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UpdateAnnounceModelImpl$1(this, listener));
    }
}
