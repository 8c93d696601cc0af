package com.dalridex.app.model.impl;

import com.dalridex.app.listener.AdBannerListListener;
import com.dalridex.app.model.AdBannerListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AdBannerListModelImpl implements AdBannerListModel {
    @Override
    public void getAdBannerList(final Map<String, String> params, final AdBannerListListener listener) {
        Observable.create(new AdBannerListModelImpl$2(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AdBannerListModelImpl$1(this, listener));
    }
}
