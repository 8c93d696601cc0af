/*
 * Reads the code field of the SMS-code reply on the main thread. Unlike the other observers, it
 * has no token-error branch.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.LoginCodeListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Reports that the SMS code was sent; any other code only shows the server msg.
 */
class LoginCodeObserver implements Observer<String>{
    private LoginCodeModelImpl model;
    private LoginCodeListener listener;
    LoginCodeObserver(LoginCodeModelImpl model,LoginCodeListener listener) {
        super();
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String data) {
        if(StringUtils.isNotBlank(data)){
            try{
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getIntValue("code");
                // fastjson yields 0 for a missing code, which also counts as success.
                if(code == 0){
                    listener.onLoginCodeSuccess();
                }else{
                    // Every non-zero code, including 10000, only shows the server message, and the
                    // listener is not called.
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }catch(Exception e){
                // A body that cannot be parsed only prints a stack trace.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
