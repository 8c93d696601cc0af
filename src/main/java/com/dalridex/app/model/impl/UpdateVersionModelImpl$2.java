package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class UpdateVersionModelImpl$2 implements ObservableOnSubscribe {
    final UpdateVersionModelImpl model;
    final Map params;
    
    UpdateVersionModelImpl$2(final UpdateVersionModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter emitter) {
        // Only the token is sent, and the path ends in android. A missing token becomes the text
        // "null" in the query.
        OkhttpUtil.get("https://api.merchant-service.example/v1/merchant/version/update/android?token=" + this.params.get("userToken"), new UpdateVersionModelImpl$2$1(this, emitter));
    }
}
