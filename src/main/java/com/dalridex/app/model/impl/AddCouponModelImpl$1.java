package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AddCouponListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the create-coupon response into listener calls.
 */
class AddCouponModelImpl$1 implements Observer<String> {
    final AddCouponModelImpl impl;
    final AddCouponListener listener;

    AddCouponModelImpl$1(AddCouponModelImpl impl, AddCouponListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(String s) {
        // A blank body is ignored. Exceptions from parsing or from the listener are caught and
        // only printed.
        if (StringUtils.isNotBlank(s)) {
            try {
                JSONObject jsonResult = JSON.parseObject(s);
                int errNo = jsonResult.getIntValue("code");
                // 0 means created and 10000 a token error, and both reach the listener. Any other
                // code only shows the server message.
                if (errNo == 0) {
                    listener.onAddCouponSuccess();
                } else if (errNo == 10000) {
                    UIUtils.showToast(jsonResult.getString("msg"));
                    listener.onAddCouponTokenError();
                } else {
                    UIUtils.showToast(jsonResult.getString("msg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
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
