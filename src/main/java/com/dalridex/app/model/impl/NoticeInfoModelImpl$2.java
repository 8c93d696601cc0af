package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class NoticeInfoModelImpl$2 implements ObservableOnSubscribe<String> {
    final NoticeInfoModelImpl model;
    final Map params;

    NoticeInfoModelImpl$2(NoticeInfoModelImpl noticeInfoModelImpl, Map map) {
        this.model = noticeInfoModelImpl;
        this.params = map;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public void subscribe(ObservableEmitter<String> emitter) {
        // This runs on subscription, on the io thread, and the reply reaches the observer only
        // through the callback.
        OkhttpUtil.get("https://api.merchant.example/v1/merchant/inform/notice?token=" + this.params.get("userToken") + "&platform=1", new NoticeInfoModelImpl$2$1(this, emitter));
    }
}
