package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class ChangeMapLatModelImpl$2 implements ObservableOnSubscribe {
    final ChangeMapLatModelImpl model;
    final Map map;

    ChangeMapLatModelImpl$2(ChangeMapLatModelImpl model, Map map)
    {
        this.model = model;
        this.map = map;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter)
    {
        // Coordinates are sent as "longtitude,latitude" in that order and are not encoded. A
        // missing key appears as "null" in the URL.
        OkhttpUtil.get("http://api.map.baidu.com/geoconv/v1/?coords=" + (String)this.map.get("longtitude") + "," + (String)this.map.get("latitude") + "&from=5&to=3&ak=YOUR_BAIDU_AK&output=json&mcode=YOUR_BAIDU_MCODE", new ChangeMapLatModelImpl$2$1(this, observableEmitter));
    }
}
