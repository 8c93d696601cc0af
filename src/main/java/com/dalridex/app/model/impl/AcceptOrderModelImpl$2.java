package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class AcceptOrderModelImpl$2 implements ObservableOnSubscribe<String> {
    final AcceptOrderModelImpl impl;
    final Map<String, String> params;

    AcceptOrderModelImpl$2(AcceptOrderModelImpl impl, Map<String, String> params) {
        this.impl = impl;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // Token and serial are appended to the query exactly as given. A missing key becomes the
        // literal text "null" in the URL.
        OkhttpUtil.get("https://api.example/v1/merchant/serial/accepted?token="
                + params.get("userToken") + "&serial=" + params.get("serial"),
                new AcceptOrderModelImpl$2$1(this, emitter));
    }
}
