/*
 * Starts the income-record request: IncomeInfoSubscriber runs with the given params on an io
 * thread, and IncomeInfoObserver handles the result on the main thread, with a buffer of 100 and
 * errors not delayed.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.IncomeInfoListener;
import com.dalridex.app.model.IncomeInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class IncomeInfoModelImpl implements IncomeInfoModel {
    @Override
    public void getIncomeInfo(Map params, final IncomeInfoListener incomeInfoListener) {
        Observable.create(new IncomeInfoSubscriber(this,params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new IncomeInfoObserver(this,incomeInfoListener));
    }
}
