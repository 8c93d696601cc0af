/*
 * Submits the login params: LoginSubscriber runs on an io thread, and LoginObserver parses the
 * reply on the main thread, with a buffer of 100.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.LoginListener;
import com.dalridex.app.model.LoginModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginModelImpl implements LoginModel {
    @Override
    public void login(Map params, final LoginListener loginListener) {
        Observable.create(new LoginSubscriber(this,params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new LoginObserver(this,loginListener));
    }
}
