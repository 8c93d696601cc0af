/*
 * Performs the income detail GET when subscribed, building a paged, time-bounded query from the
 * params map. It forwards the result to the emitter through an anonymous OkHttp callback. A
 * non-blank successful body is emitted and followed by completion, a failure becomes onError, and
 * an unsuccessful status is logged and closed.
 */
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
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class IncomeInfoSubscriber implements ObservableOnSubscribe<String>{
    private IncomeInfoModelImpl model;
    private Map params;
    IncomeInfoSubscriber(IncomeInfoModelImpl model,Map params) {
        super();
        this.model = model;
        this.params = params;
    }

    @Override
    public void subscribe(final ObservableEmitter<String> e) {
        // userToken, page, perPage, startTime and endTime are each cast to String and appended in
        // that order. A missing key is written as "null", and a non-String value throws
        // ClassCastException.
        String url = "https://api.example/v1/merchant/pay/detail?token=" + (String) params.get("userToken") +
                "&page=" + (String) params.get("page") + "&perPage=" + (String) params.get("perPage") + "&startTime=" + (String) params.get("startTime") +
                "&endTime=" + (String) params.get("endTime");
        OkhttpUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                e.onError(ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    // Reads and closes the body in one step.
                    String data = response.body().string();
                    if(StringUtils.isNotBlank(data)){
                        e.onNext(data);
                        e.onComplete();
                    }
                }else{
                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                    response.close();
                }
            }
        });
    }
}
