/*
 * Performs the income totals GET when subscribed, choosing the v2 or v1 endpoint from
 * serviceVersion. It forwards the outcome to the emitter through an anonymous OkHttp callback. A
 * non-blank successful body is emitted and then completed, a network failure becomes onError, and
 * an unsuccessful status is only logged.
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

class IncomeCountSubscriber implements ObservableOnSubscribe<String>{
    private IncomeCountModelImpl model;
    private Map params;
    IncomeCountSubscriber(IncomeCountModelImpl model,Map params) {
        super();
        this.model = model;
        this.params = params;
    }

    @Override
    public void subscribe(final ObservableEmitter<String> e) {
        String serviceVersion = (String) params.get("serviceVersion");
        String url ;
        // Only "2" selects the v2 path; "1" or any other string uses v1. A missing serviceVersion
        // throws here, and Observable.create routes that to the observer's onError.
        if(serviceVersion.equals("2")){
            url = "https://api.example/v2/merchant/pay/count?token=" + (String) params.get("userToken");
        }else{
            url = "https://api.example/v1/merchant/pay/count?token=" + (String) params.get("userToken");
        }
        OkhttpUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                e.onError(ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    // string() reads and closes the body; a blank body emits nothing and does not
                    // complete.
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
