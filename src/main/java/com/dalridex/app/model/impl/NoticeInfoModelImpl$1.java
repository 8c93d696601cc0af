package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.NoticeInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses the notice response on the main thread and routes it to the listener according to its
 * code field.
 */
class NoticeInfoModelImpl$1 implements Observer<String> {
    final NoticeInfoModelImpl model;
    final NoticeInfoListener listener;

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

    NoticeInfoModelImpl$1(NoticeInfoModelImpl noticeInfoModelImpl, NoticeInfoListener noticeInfoListener) {
        this.model = noticeInfoModelImpl;
        this.listener = noticeInfoListener;
    }

    @Override // io.reactivex.Observer
    public void onNext(String response) {
        String totalday;
        if (StringUtils.isNotBlank(response)) {
            try {
                JSONObject result = JSON.parseObject(response);
                // getIntValue yields 0 when code is absent, so such a body takes the success
                // branch.
                int code = result.getIntValue("code");
                if (code == 0) {
                    totalday = result.getJSONObject("data").getString("message");
                    this.listener.onNoticeInfoSuccess(totalday);
                } else if (code == 10000) {
                    UIUtils.showToast(result.getString("msg"));
                    this.listener.onNoticeInfoTokenError();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
