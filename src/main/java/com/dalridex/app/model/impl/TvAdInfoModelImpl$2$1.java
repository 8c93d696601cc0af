package com.dalridex.app.model.impl;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class TvAdInfoModelImpl$2$1 implements Callback {
    final TvAdInfoModelImpl$2 outer;
    final ObservableEmitter emitter;

    TvAdInfoModelImpl$2$1(TvAdInfoModelImpl$2 outer, ObservableEmitter emitter) {
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
        emitter.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A 2xx response with a non-blank body is emitted once and completed. A blank body or a
        // non-2xx status leaves the stream silent.
        if(response.isSuccessful()){
            String result = response.body().string();
            if(StringUtils.isNotBlank(result)){
                emitter.onNext(result);
                emitter.onComplete();
            }
        }else {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
