package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class SubmitAdInfoModelImpl$2 implements  ObservableOnSubscribe {
    final SubmitAdInfoModelImpl model;
    final Map params;
    SubmitAdInfoModelImpl$2(SubmitAdInfoModelImpl model, Map params) {
        this.model = model;
        this.params = params;
    }
    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        String url = "https://api.example/v2/merchant/ad/setad";
        // Posts five form fields read from params by these keys. Each value is cast to String, so
        // a non-String value throws inside subscribe, and RxJava routes that to onError.
        FormBody.Builder requestBody = new FormBody.Builder()
                .add("token", (String) params.get("userToken"))
                .add("template_id", (String) params.get("template_id"))
                .add("store_id", (String) params.get("store_id"))
                .add("store_content", (String) params.get("store_content"))
                .add("ad_version", (String) params.get("ad_version"));

        OkhttpUtil.post(url, requestBody, new SubmitAdInfoModelImpl$2$1(this, e));

    }
}
