package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class OrderCountModelImpl$2 implements ObservableOnSubscribe<String> {
    final OrderCountModelImpl model;
    final Map params;

    OrderCountModelImpl$2(OrderCountModelImpl orderCountModelImpl, Map map) {
        this.model = orderCountModelImpl;
        this.params = map;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public void subscribe(ObservableEmitter<String> emitter) {
        // This endpoint sits on the v2 path and takes only the token parameter.
        OkhttpUtil.get("https://api.merchant.example/v2/merchant/order/pay/count?token=" + this.params.get("userToken"), new OrderCountModelImpl$2$1(this, emitter));
    }
}
