package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class BosInfoModelImpl$2 implements ObservableOnSubscribe {
    final BosInfoModelImpl model;
    final Map map;

    BosInfoModelImpl$2(BosInfoModelImpl model, Map map)
    {
        this.model = model;
        this.map = map;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter)
    {
        // The token is appended unencoded. A missing "userToken" becomes the text "null" in the
        // query.
        OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/baidu/access?token=" + (String)this.map.get("userToken"), new BosInfoModelImpl$2$1(this, observableEmitter));
    }
}
