package com.dalridex.app.model.impl;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Source that posts the push id refresh as a form and emits the raw reply body.
 */
class RefreshJPushModelImpl$2 implements ObservableOnSubscribe<String> {
    final RefreshJPushModelImpl model;
    final Map params;

    RefreshJPushModelImpl$2(final RefreshJPushModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
        // Form fields "token" and "jPushId" come from the "userToken" and "jPushId" map entries,
        // and both must be Strings.
        OkhttpUtil.post("https://backend.example/v1/merchant/user/push/refresh", new FormBody.Builder().add("token", (String) this.params.get("userToken")).add("jPushId", (String) this.params.get("jPushId")), new Callback() {
            public void onFailure(final Call call, final IOException ex) {
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                observableEmitter.onError(ex);
            }
            
            public void onResponse(final Call call, final Response response) throws IOException {
                // Only a 2xx reply with a nonblank body is emitted. Another status is only
                // logged, and the emitter is left without onNext or onComplete.
                if (response.isSuccessful()) {
                    final String string = response.body().string();
                    if (StringUtils.isNotBlank(string)) {
                        observableEmitter.onNext(string);
                        observableEmitter.onComplete();
                    }
                }
                else {
                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                    response.close();
                }
            }
        });
    }
}
