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
 * Emits a successful, non-blank body once and then completes. Log texts come from ConstantUtil.
 */
class BosInfoModelImpl$2$1 implements Callback {
    final BosInfoModelImpl$2 outer;
    final ObservableEmitter observableEmitter;

    BosInfoModelImpl$2$1(BosInfoModelImpl$2 outer, ObservableEmitter observableEmitter)
    {
        this.outer = outer;
        this.observableEmitter = observableEmitter;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
        this.observableEmitter.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        if (response.isSuccessful())
        {
            String str = response.body().string();
            // A blank body is dropped the same way.
            if (StringUtils.isNotBlank(str))
            {
                this.observableEmitter.onNext(str);
                this.observableEmitter.onComplete();
            }
        }
        else
        {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
