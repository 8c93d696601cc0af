/*
 * Starts the dish title list request: DishTitleListSubscriber performs the HTTP GET when
 * subscribed, and DishTitleListObserver parses the reply and calls the listener.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.DishTitleListListener;
import com.dalridex.app.model.DishTitleListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DishTitleListModelImpl implements DishTitleListModel {
    @Override
    public void getDishTitleList(Map params, final DishTitleListListener dishTitleListListener) {
        // Subscription runs on the io scheduler, and results come back on the main thread with
        // errors not delayed behind queued items and a buffer of 100.
        Observable.create(new DishTitleListSubscriber(this,params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new DishTitleListObserver(this,dishTitleListListener));
    }
}
