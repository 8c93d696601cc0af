package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

/**
 * Starts a GET for the store detail with the userToken value from params appended as is. The
 * callback class receives the emitter and feeds the response into it.
 */
class StoreInfoModelImpl$2 implements  ObservableOnSubscribe {
    final StoreInfoModelImpl model;
    final Map params;
    StoreInfoModelImpl$2(StoreInfoModelImpl model, Map params) {
        this.model = model;
        this.params = params;
    }


    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        String url = "https://api.example/v1/merchant/store/detail?token="+(String) params.get("userToken");
        OkhttpUtil.get(url, new StoreInfoModelImpl$2$1(this, e));

    }
}
