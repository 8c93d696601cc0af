/*
 * When subscribed, posts the phone number and password as a form to the login endpoint, handing
 * the emitter to a LoginCallback.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class LoginSubscriber implements ObservableOnSubscribe<String>{
    private LoginModelImpl model;
    private Map params;
    LoginSubscriber(LoginModelImpl model,Map params) {
        super();
        this.model = model;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        String url = "https://api.example/v1/merchant/user/login";
        // Both values are cast to String from the map keys phoneNumber and passWord. A non-String
        // value throws ClassCastException, which Observable.create sends to onError.
        FormBody.Builder body = new FormBody.Builder()
                .add("phoneNumber",(String) params.get("phoneNumber"))
                .add("passWord", (String) params.get("passWord"));
        OkhttpUtil.post(url,body,new LoginCallback(this,e));
    }
}
