package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UpdateAnnounceListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Routes the reply to the listener according to its code field; the data is not read.
 */
class UpdateAnnounceModelImpl$1 implements Observer<String> {
    final UpdateAnnounceModelImpl model;
    final UpdateAnnounceListener listener;

    UpdateAnnounceModelImpl$1(UpdateAnnounceModelImpl updateAnnounceModelImpl, UpdateAnnounceListener updateAnnounceListener) {
        this.model = updateAnnounceModelImpl;
        this.listener = updateAnnounceListener;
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
                int code = result.getIntValue("code");
                if (code == 0) {
                    this.listener.onUpdateAnnounceSuccess();
                } else if (code == 10000) {
                    UIUtils.showToast(result.getString("msg"));
                    this.listener.onUpdateAnnounceTokenError();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
