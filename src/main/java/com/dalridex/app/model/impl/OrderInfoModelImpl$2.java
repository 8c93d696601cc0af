package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class OrderInfoModelImpl$2 implements ObservableOnSubscribe<String> {
    final OrderInfoModelImpl model;
    final Map params;

    OrderInfoModelImpl$2(OrderInfoModelImpl orderInfoModelImpl, Map map) {
        this.model = orderInfoModelImpl;
        this.params = map;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public void subscribe(ObservableEmitter<String> emitter) {
        // params must hold userToken and orderID; both values are joined into the query string as
        // they are.
        OkhttpUtil.get("https://api.merchant.example/v1/merchant/order/detail?token=" + this.params.get("userToken") + "&orderID=" + this.params.get("orderID"), new OrderInfoModelImpl$2$1(this, emitter));
    }
}
