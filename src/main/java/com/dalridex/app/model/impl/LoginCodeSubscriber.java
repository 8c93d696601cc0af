/*
 * Requests a login code for a phone number when subscribed and forwards the result to the emitter
 * through an anonymous OkHttp callback. Unlike the map-driven subscribers, it takes the phone
 * number directly as a String.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class LoginCodeSubscriber implements ObservableOnSubscribe<String>{
    private LoginCodeModelImpl model;
    private String phoneNumber;
    LoginCodeSubscriber(LoginCodeModelImpl model,String phoneNumber) {
        super();
        this.model = model;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void subscribe(final ObservableEmitter<String> e) {
        // The phone number is appended to the query as given, so a null becomes the text "null".
        String url = "https://api.example/v1/merchant/user/code?phoneNumber=" + phoneNumber;
        OkhttpUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                // The failure is logged, then passed downstream as an error so the observer's
                // onError runs.
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                e.onError(ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String data = response.body().string();
                    if(StringUtils.isNotBlank(data)){
                        e.onNext(data);
                        e.onComplete();
                    }
                }else{
                    // An error status is logged, and the response is closed because its body is
                    // never read here.
                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                    response.close();
                }
            }
        });
    }
}
