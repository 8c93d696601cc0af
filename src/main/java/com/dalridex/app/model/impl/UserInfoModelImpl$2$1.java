package com.dalridex.app.model.impl;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
 * as an error; every other outcome is only logged.
 */
class UserInfoModelImpl$2$1 implements Callback {
    final ObservableEmitter emitter;
    final UserInfoModelImpl$2 source;

    UserInfoModelImpl$2$1(UserInfoModelImpl$2 userinfoModelImpl$2, ObservableEmitter observableEmitter) {
        this.source = userinfoModelImpl$2;
        this.emitter = observableEmitter;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
        this.emitter.onError(e);
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String body = response.body().string();
            if (StringUtils.isNotBlank(body)) {
                this.emitter.onNext(body);
                this.emitter.onComplete();
            }
            return;
        }
        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
        response.close();
    }
}
