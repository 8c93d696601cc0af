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
 * Source for one page of the order list with type=2. It emits the raw reply body at most once.
 */
class PayOrderModelImpl$2 implements ObservableOnSubscribe<String> {
    final PayOrderModelImpl model;
    final Map params;

    PayOrderModelImpl$2(final PayOrderModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
    	// Map values are cast to String and pasted into the query as they are. Each must be a
    	// String that is already safe in a URL, and a missing one becomes the text "null".
    	OkhttpUtil.get("https://backend.example/v1/merchant/order/list?token=" + (String) this.params.get("userToken") + "&page=" + (String) this.params.get("page") + "&perPage=" + (String) this.params.get("perPage") + "&type=2", new Callback() {
            public void onFailure(final Call call, final IOException ex) {
                UIUtils.setLogInfo("okhttp", "failed");
                observableEmitter.onError(ex);
            }
            
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once. A blank body emits nothing, so the observer
                    // gets neither onNext nor onComplete.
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
