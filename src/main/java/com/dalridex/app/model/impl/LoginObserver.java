/*
 * Routes the login reply by its code field on the main thread. Code 0 hands the token to the
 * listener, 10000 shows the message and reports a token error, and other codes only show the
 * message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.LoginListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses the login response: data.token on success, the server msg otherwise.
 */
class LoginObserver implements Observer<String>{
    private LoginModelImpl model;
    private LoginListener listener;
    LoginObserver(LoginModelImpl model,LoginListener listener) {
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
                if(code == 0){
                    // If "data" is missing, getJSONObject returns null and the call throws; the
                    // catch below prints it and no login callback runs. A missing token is passed
                    // on as null.
                    listener.onLoginSuccess(jsonObject.getJSONObject("data").getString("token"));
                }else if(code == 10000){
                    UIUtils.showToast(jsonObject.getString("msg"));
                    // The message is shown before the token-error callback.
                    listener.onLoginTokenError();
                }else{
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Network failures show only the generic toast.
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
