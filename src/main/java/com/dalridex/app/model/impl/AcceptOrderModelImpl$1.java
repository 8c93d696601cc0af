package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AcceptOrderListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class AcceptOrderModelImpl$1 implements Observer<String> {
    final AcceptOrderModelImpl impl;
    final AcceptOrderListener listener;

    AcceptOrderModelImpl$1(AcceptOrderModelImpl impl, AcceptOrderListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(String s) {
        if (StringUtils.isNotBlank(s)) {
            try {
                JSONObject jsonResult = JSON.parseObject(s);
                int code = jsonResult.getIntValue("code");
                if (code == 0) {
                    listener.onAcceptOrderSuccess();
                } else if (code == 10000) {
                    UIUtils.showToast(jsonResult.getString("msg"));
                    listener.onAcceptOrderTokenError();
                } else {
                    UIUtils.showToast(jsonResult.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
