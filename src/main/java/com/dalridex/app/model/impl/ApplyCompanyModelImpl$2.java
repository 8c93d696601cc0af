package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class ApplyCompanyModelImpl$2 implements ObservableOnSubscribe {
    final ApplyCompanyModelImpl model;
    final Map map;

    ApplyCompanyModelImpl$2(ApplyCompanyModelImpl model, Map map)
    {
        this.model = model;
        this.map = map;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter)
    {
        // All four map entries must be present, because FormBody.Builder.add rejects a null value.
        // The builder, not a built body, is passed to OkhttpUtil.post.
        OkhttpUtil.post("https://api.merchant-backend.example/v1/merchant/business/apply", new FormBody.Builder().add("token", (String)this.map.get("userToken")).add("mobile", (String)this.map.get("mobile")).add("name", (String)this.map.get("name")).add("companyName", (String)this.map.get("companyName")), new ApplyCompanyModelImpl$2$1(this, observableEmitter));
    }
}
