/*
 * Builds the form POST that sends the sort request when the Observable is subscribed, handing the
 * emitter to a DishTitleListSortCallback that will emit the reply.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class DishTitleListSortSubscriber implements ObservableOnSubscribe<String>{
    private DishTitleListSortModelImpl model;
    private Map params;
    DishTitleListSortSubscriber(DishTitleListSortModelImpl model, Map params) {
        super();
        this.model = model;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        String url = "https://api.example/v1/merchant/store/menu/type/soft";
        // Form fields come from the map keys userToken, type and store_id, each cast to String. A
        // non-String value throws ClassCastException, which Observable.create hands to the
        // observer's onError.
        FormBody.Builder body = new FormBody.Builder()
                .add("token",(String) params.get("userToken"))
                .add("type", (String) params.get("type"))
                .add("store_id", (String) params.get("store_id"));
        OkhttpUtil.post(url,body,new DishTitleListSortCallback(this,e));
    }
}
