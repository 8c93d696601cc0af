package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the push id refresh reply. There is no listener, so only a failure message is shown.
 */
class RefreshJPushModelImpl$1 implements Observer<String> {
    final RefreshJPushModelImpl model;

    RefreshJPushModelImpl$1(RefreshJPushModelImpl refreshJPushModelImpl) {
        this.model = refreshJPushModelImpl;
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable e) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(Disposable disposable) {
    }

    @Override // io.reactivex.Observer
    public void onNext(String response) {
        if (StringUtils.isNotBlank(response)) {
            try {
                JSONObject result = JSON.parseObject(response);
                if (result.getIntValue("code") != 0) {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
