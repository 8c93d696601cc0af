/*
 * Requests an SMS login code for a phone number: LoginCodeSubscriber runs on an io thread, and
 * LoginCodeObserver handles the reply on the main thread, with a buffer of 100.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.listener.LoginCodeListener;
import com.dalridex.app.model.LoginCodeModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginCodeModelImpl implements LoginCodeModel {
    @Override
    public void getLoginCode(String phoneNumber, final LoginCodeListener loginCodeListener) {
        Observable.create(new LoginCodeSubscriber(this,phoneNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new LoginCodeObserver(this,loginCodeListener));
    }
}
