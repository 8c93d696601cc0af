package com.dalridex.app.model.impl;

import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Bridges the OkHttp callback into the emitter: only a successful response with a non-blank body
 * is emitted, followed by completion.
 */
class NoticeInfoModelImpl$2$1 implements Callback {
    final ObservableEmitter emitter;
    final NoticeInfoModelImpl$2 source;

    NoticeInfoModelImpl$2$1(NoticeInfoModelImpl$2 noticeInfoModelImpl$2, ObservableEmitter observableEmitter) {
        this.source = noticeInfoModelImpl$2;
        this.emitter = observableEmitter;
    }

    /**
     * A transport failure is logged and passed to the emitter as an error.
     */
    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        UIUtils.setLogInfo("okhttp", "failed");
        this.emitter.onError(e);
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String body = response.body().string();
            if (StringUtils.isNotBlank(body)) {
                this.emitter.onNext(body);
                this.emitter.onComplete();
                return;
            }
            return;
        }
        UIUtils.setLogInfo("okhttp", "服务器数据异常");
        response.close();
    }
}
