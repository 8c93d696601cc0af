package com.dalridex.app.model.impl;

import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class AcceptingOrderListModelImpl$2$1 implements Callback {
    final AcceptingOrderListModelImpl$2 source;
    final ObservableEmitter<String> emitter;

    AcceptingOrderListModelImpl$2$1(AcceptingOrderListModelImpl$2 source, ObservableEmitter<String> emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UIUtils.setLogInfo("okhttp", "failed");
        emitter.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String rs = response.body().string();
            if (StringUtils.isNotBlank(rs)) {
                emitter.onNext(rs);
                emitter.onComplete();
            }
        } else {
            UIUtils.setLogInfo("okhttp", "\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38");
            response.close();
        }
    }
}
