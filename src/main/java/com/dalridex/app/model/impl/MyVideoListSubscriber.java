/*
 * Sends the GET for one page of the store's videos when subscribed, with a MyVideoListCallback
 * forwarding the reply to the emitter.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class MyVideoListSubscriber implements ObservableOnSubscribe<String>{
    private MyVideoListModelImpl model;
    private Map params;
    MyVideoListSubscriber(MyVideoListModelImpl model,Map params) {
        super();
        this.model = model;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        // userToken, page and perPage are cast to String and appended as they are; a missing key
        // is sent as "null".
        String url = "https://api.example/v1/merchant/video/store/list?token=" + (String) params.get("userToken") +
                "&page=" + (String) params.get("page") + "&perPage=" + (String) params.get("perPage");
        OkhttpUtil.get(url,new MyVideoListCallback(this,e));
    }
}
