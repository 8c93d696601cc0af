package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class UnPayOrderModelImpl$2 implements ObservableOnSubscribe {
    final UnPayOrderModelImpl model;
    final Map params;
    
    UnPayOrderModelImpl$2(final UnPayOrderModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter emitter) {
        // Always requests type=1. A missing map value becomes the text "null" in the query.
        // Replies go to UnPayOrderModelImpl$2$1 with this emitter.
        OkhttpUtil.get("https://api.merchant-service.example/v1/merchant/order/list?token=" + this.params.get("userToken") + "&page=" + this.params.get("page") + "&perPage=" + this.params.get("perPage") + "&type=" + 1, new UnPayOrderModelImpl$2$1(this, emitter));
    }
}
