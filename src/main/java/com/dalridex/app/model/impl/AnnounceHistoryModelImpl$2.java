package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class AnnounceHistoryModelImpl$2 implements ObservableOnSubscribe {
    final AnnounceHistoryModelImpl model;
    final Map map;

    AnnounceHistoryModelImpl$2(AnnounceHistoryModelImpl model, Map map)
    {
        this.model = model;
        this.map = map;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter)
    {
        // The token is appended unencoded. If "userToken" is absent, string concatenation puts the
        // text "null" into the query.
        OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/store/notice/history?token="+(String)this.map.get("userToken"), new AnnounceHistoryModelImpl$2$1(this, observableEmitter));
    }
}
