package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class TvAdInfoModelImpl$2 implements  ObservableOnSubscribe {
    final TvAdInfoModelImpl model;
    final Map params;
    TvAdInfoModelImpl$2(TvAdInfoModelImpl model, Map params) {
        this.model = model;
        this.params = params;
    }


    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        // A GET with the userToken value from params in the query string. The callback receives
        // the emitter and drives it.
        String url = "https://api.example/v2/merchant/ad/adinfo?token="+(String) params.get("userToken");
        OkhttpUtil.get(url, new TvAdInfoModelImpl$2$1(this, e));

    }
}
