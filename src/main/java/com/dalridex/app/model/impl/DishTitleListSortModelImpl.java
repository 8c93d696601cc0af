/*
 * Sends a dish title sort request: DishTitleListSortSubscriber posts the form when subscribed, and
 * DishTitleListSortObserver turns the reply's code into listener calls.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.DishTitleListSortListener;
import com.dalridex.app.model.DishTitleListSortModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class DishTitleListSortModelImpl implements DishTitleListSortModel {
    @Override
    public void getDishTitleListSort(Map params, final DishTitleListSortListener dishTitleListSortListener) {
        // The request is started on the io scheduler and its reply is handled on the main thread,
        // with errors not delayed and a 100-item buffer.
        Observable.create(new DishTitleListSortSubscriber(this,params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new DishTitleListSortObserver(this,dishTitleListSortListener));
    }
}
