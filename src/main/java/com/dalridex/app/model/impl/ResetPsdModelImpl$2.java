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
 * Source for the password reset. It posts "phoneNumber", "newPassWord" and "code" as form fields
 * and sends no token.
 */
class ResetPsdModelImpl$2 implements ObservableOnSubscribe<String> {
    final ResetPsdModelImpl model;
    final Map params;

    ResetPsdModelImpl$2(final ResetPsdModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
        // All three map values must be Strings because of the casts.
        OkhttpUtil.post("https://backend.example/v1/merchant/user/reset", new FormBody.Builder().add("phoneNumber", (String) this.params.get("phoneNumber")).add("newPassWord", (String) this.params.get("newPassWord")).add("code", (String) this.params.get("code")), new Callback() {
            public void onFailure(final Call call, final IOException ex) {
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                observableEmitter.onError(ex);
            }
            
            public void onResponse(final Call call, final Response response) throws IOException {
                // Emits the body once only when the status is 2xx and the body is nonblank.
                // Otherwise it logs, or emits nothing on a blank body.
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
