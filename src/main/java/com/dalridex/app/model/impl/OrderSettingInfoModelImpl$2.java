package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class OrderSettingInfoModelImpl$2 implements ObservableOnSubscribe<String> {
    final OrderSettingInfoModelImpl model;
    final Map params;

    OrderSettingInfoModelImpl$2(OrderSettingInfoModelImpl orderSettingInfoModelImpl, Map map) {
        this.model = orderSettingInfoModelImpl;
        this.params = map;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public void subscribe(ObservableEmitter<String> emitter) {
        // This runs on subscription, on the io thread; the reply is delivered through
        // OrderSettingInfoModelImpl$2$1.
        OkhttpUtil.get("https://api.merchant.example/v1/merchant/store/setting?token=" + this.params.get("userToken"), new OrderSettingInfoModelImpl$2$1(this, emitter));
    }
}
