package com.dalridex.app.model.impl;

import com.dalridex.app.listener.AddCouponListener;
import com.dalridex.app.model.AddCouponModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AddCouponModelImpl implements AddCouponModel{
    @Override
    public void addCoupon(final Map<String, String> params, final AddCouponListener listener) {
        // The request runs on the io scheduler and the result is delivered on the main thread.
        // Errors are not delayed, and the buffer size is 100.
        Observable.create(new AddCouponModelImpl$2(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AddCouponModelImpl$1(this, listener));
    }
}
