package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class AnnounceInfoModelImpl$2 implements ObservableOnSubscribe {
    final AnnounceInfoModelImpl model;
    final Map map;

    AnnounceInfoModelImpl$2(AnnounceInfoModelImpl model, Map map)
    {
        this.model = model;
        this.map = map;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter)
    {
        // The token goes into the query unencoded. A missing "userToken" is appended as the text
        // "null".
        OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/store/notice?token="+(String)this.map.get("userToken"), new AnnounceInfoModelImpl$2$1(this, observableEmitter));
    }
}
