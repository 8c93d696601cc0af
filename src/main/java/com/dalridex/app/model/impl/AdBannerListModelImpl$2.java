package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class AdBannerListModelImpl$2 implements ObservableOnSubscribe<String> {
    final AdBannerListModelImpl impl;
    final Map<String, String> params;

    AdBannerListModelImpl$2(AdBannerListModelImpl impl, Map<String, String> params) {
        this.impl = impl;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // Only the token is sent; if userToken is absent, the text "null" is appended.
        OkhttpUtil.get("https://api.example/v1/merchant/banner/list?token=" + params.get("userToken"),
                new AdBannerListModelImpl$2$1(this, emitter));
    }
}
