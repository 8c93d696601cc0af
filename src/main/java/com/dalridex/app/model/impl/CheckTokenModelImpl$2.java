package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class CheckTokenModelImpl$2 implements ObservableOnSubscribe {
    final CheckTokenModelImpl model;
    final Map map;

    CheckTokenModelImpl$2(CheckTokenModelImpl model, Map map)
    {
        this.model = model;
        this.map = map;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter)
    {
        // The token is appended unencoded. If "userToken" is absent, the query carries the text
        // "null".
        OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/user/refresh?token="+(String)this.map.get("userToken"), new CheckTokenModelImpl$2$1(this, observableEmitter));
    }
}
