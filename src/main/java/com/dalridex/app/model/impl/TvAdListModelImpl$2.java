package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class TvAdListModelImpl$2 implements  ObservableOnSubscribe {
    final TvAdListModelImpl model;
    final Map params;
    TvAdListModelImpl$2(TvAdListModelImpl model, Map params) {
        this.model = model;
        this.params = params;
    }


    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        // page and per_page are read from params as Strings and sent unchanged. A missing key
        // becomes the text null in the URL.
        String url = "https://api.example/v2/merchant/ad/tpllist?token="+(String) params.get("userToken")+"&page="+(String) params.get("page")+"&per_page="+(String) params.get("per_page");
        OkhttpUtil.get(url, new TvAdListModelImpl$2$1(this, e));

    }
}
