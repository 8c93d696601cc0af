/*
 * Requests the income totals: IncomeCountSubscriber performs the GET and IncomeCountObserver
 * parses it. The same params map goes to both, since each reads serviceVersion.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.IncomeCountListener;
import com.dalridex.app.model.IncomeCountModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class IncomeCountModelImpl implements IncomeCountModel {
    @Override
    public void getIncomeCount(Map params, final IncomeCountListener incomeCountListener) {
        // Subscription runs on io, and delivery happens on the main thread with a 100-item buffer.
        Observable.create(new IncomeCountSubscriber(this,params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new IncomeCountObserver(this,params,incomeCountListener));
    }
}
