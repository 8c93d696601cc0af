package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ResetPsdListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Reports a successful password reset; any other code (such as a wrong SMS code) only shows the
 * message.
 */
class ResetPsdModelImpl$1 implements Observer<String> {
    final ResetPsdModelImpl model;
    final ResetPsdListener listener;

    ResetPsdModelImpl$1(ResetPsdModelImpl resetPsdModelImpl, ResetPsdListener resetPsdListener) {
        this.model = resetPsdModelImpl;
        this.listener = resetPsdListener;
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
                if (result.getIntValue("code") == 0) {
                    this.listener.onResetPsdSuccess();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
