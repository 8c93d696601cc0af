package com.dalridex.app.model.impl;

import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class ApplyCompanyModelImpl$2$1 implements Callback {
    final ApplyCompanyModelImpl$2 outer;
    final ObservableEmitter observableEmitter;

    ApplyCompanyModelImpl$2$1(ApplyCompanyModelImpl$2 outer, ObservableEmitter observableEmitter)
    {
        this.outer = outer;
        this.observableEmitter = observableEmitter;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        UIUtils.setLogInfo("okhttp", "failed");
        this.observableEmitter.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        if (response.isSuccessful())
        {
            String str = response.body().string();
            if (StringUtils.isNotBlank(str))
            {
                this.observableEmitter.onNext(str);
                this.observableEmitter.onComplete();
            }
        }
        else
        {
            UIUtils.setLogInfo("okhttp", "服务器数据异常");
            response.close();
        }
    }
}
