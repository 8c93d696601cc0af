package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class UpdateAnnounceModelImpl$2 implements ObservableOnSubscribe {
    final UpdateAnnounceModelImpl model;
    final Map params;
    
    UpdateAnnounceModelImpl$2(final UpdateAnnounceModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter emitter) {
        // Both values are cast to String. Any other type throws ClassCastException before a
        // request is built. Replies go to UpdateAnnounceModelImpl$2$1.
        final FormBody.Builder builder = new FormBody.Builder().add("token", (String) this.params.get("userToken")).add("newNotice", (String) this.params.get("newNotice"));
        OkhttpUtil.post("https://api.merchant-service.example/v1/merchant/store/notice/modify", builder, new UpdateAnnounceModelImpl$2$1(this, emitter));
    }
}
