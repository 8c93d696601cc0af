/*
 * Fetches one page of the store's videos: MyVideoListSubscriber sends the GET, and
 * MyVideoListObserver parses the reply and calls the listener.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.MyVideoListListener;
import com.dalridex.app.model.MyVideoListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MyVideoListModelImpl implements MyVideoListModel {
    @Override
    public void getVideoList(Map params,final MyVideoListListener listener) {
        // The GET is started on io and the reply is handled on the main thread, with a 100-item
        // buffer.
        Observable.create(new MyVideoListSubscriber(this,params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new MyVideoListObserver(this,listener));
    }
}
