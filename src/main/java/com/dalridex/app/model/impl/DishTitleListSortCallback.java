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
 * Emits a non-blank successful body, then completes. Failures and error statuses are only logged.
 */
class DishTitleListSortCallback implements Callback {
    private DishTitleListSortSubscriber owner;
    private ObservableEmitter e;
    DishTitleListSortCallback(DishTitleListSortSubscriber owner, ObservableEmitter e) {
        super();
        this.owner = owner;
        this.e = e;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // No error is emitted, so the observer never hears of a network failure.
        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()){
            String data = response.body().string();
            // A blank body emits nothing, and the stream stays open.
            if(StringUtils.isNotBlank(data)){
                e.onNext(data);
                e.onComplete();
            }
        }else{
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
        }
    }
}
