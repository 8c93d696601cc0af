/*
 * Issues the GET for the dish title list when subscribed, passing the emitter to a
 * DishTitleListCallback that emits the body.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class DishTitleListSubscriber implements ObservableOnSubscribe<String>{
    private DishTitleListModelImpl model;
    private Map params;
    DishTitleListSubscriber(DishTitleListModelImpl model, Map params) {
        super();
        this.model = model;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        // The map values userToken and store_id are appended to the query string as they are; a
        // missing key becomes the text "null".
        String url = "https://api.example/v1/merchant/store/menu/type/list?token=" + (String) params.get("userToken") + "&store_id=" + (String) params.get("store_id");
        OkhttpUtil.get(url,new DishTitleListCallback(this,e));
    }
}
