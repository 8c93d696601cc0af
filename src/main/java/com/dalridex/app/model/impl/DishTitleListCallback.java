/*
 * Bridges an OkHttp callback to the RxJava emitter created by DishTitleListSubscriber, so one
 * network result becomes at most one emitted string. A successful, non-blank body is emitted and
 * then completed. A network failure becomes onError, and an unsuccessful status is only logged
 * before the response is closed.
 */
package com.dalridex.app.model.impl;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class DishTitleListCallback implements Callback {
    private DishTitleListSubscriber owner;
    private ObservableEmitter e;
    DishTitleListCallback(DishTitleListSubscriber owner, ObservableEmitter e) {
        super();
        this.owner = owner;
        this.e = e;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
        this.e.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()){
            // string() reads the whole body into memory and closes it, so it can be called only
            // once per response.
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
}
