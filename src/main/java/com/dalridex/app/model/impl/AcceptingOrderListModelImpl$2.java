package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class AcceptingOrderListModelImpl$2 implements ObservableOnSubscribe<String> {
    final AcceptingOrderListModelImpl impl;
    final Map<String, String> params;

    AcceptingOrderListModelImpl$2(AcceptingOrderListModelImpl impl, Map<String, String> params) {
        this.impl = impl;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // Only page 1 is requested, with at most 100 orders, so orders beyond the first 100 are
        // never loaded.
        OkhttpUtil.get("https://api.example/v1/merchant/serial/valid/list?token="
                + params.get("userToken") + "&page=1&perPage=100",
                new AcceptingOrderListModelImpl$2$1(this, emitter));
    }
}
