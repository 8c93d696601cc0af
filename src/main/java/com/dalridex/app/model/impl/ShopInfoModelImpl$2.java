package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Source for the store business detail. Only the token is sent.
 */
class ShopInfoModelImpl$2 implements ObservableOnSubscribe<String> {
    final ShopInfoModelImpl model;
    final Map params;

    ShopInfoModelImpl$2(final ShopInfoModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
        // The token is appended to the query as it is. A missing one is sent as the text "null".
        OkhttpUtil.get("https://backend.example/v1/merchant/store/business/detail?token=" + (String) this.params.get("userToken"), new Callback() {
            public void onFailure(final Call call, final IOException ex) {
                UIUtils.setLogInfo("okhttp", "failed");
                observableEmitter.onError(ex);
            }
            
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read once and emitted only if it is nonblank, followed by
                    // onComplete.
                    final String string = response.body().string();
                    if (StringUtils.isNotBlank(string)) {
                        observableEmitter.onNext(string);
                        observableEmitter.onComplete();
                    }
                }
                else {
                    UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
                    response.close();
                }
            }
        });
    }
}
