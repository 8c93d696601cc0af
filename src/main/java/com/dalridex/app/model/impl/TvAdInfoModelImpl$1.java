package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.TvAdInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class TvAdInfoModelImpl$1 implements Observer<String> {
    final TvAdInfoModelImpl model;
    final TvAdInfoListener listener;
    TvAdInfoModelImpl$1(TvAdInfoModelImpl model, TvAdInfoListener listener) {
        this.model = model;
        this.listener = listener;
    }
    @Override
    public void onSubscribe(Disposable d) {

    }
    @Override
    public void onNext(String s) {
        // Blank strings are skipped, and parse errors are only printed, leaving the listener
        // uncalled.
        if(StringUtils.isNotBlank(s)){
            try{
                JSONObject json = JSON.parseObject(s);
                int code = json.getIntValue("code");
                // Code 0 reports success with no payload. 10000 calls the token error callback
                // before toasting the msg, and any other code only toasts.
                if(code==0){
                    listener.onTvAdInfoSuccess();
                }else if(code==10000){
                    listener.onTvAdInfoTokenError();
                    UIUtils.showToast(json.getString("msg"));
                }else {
                    UIUtils.showToast(json.getString("msg"));
                }
            }catch (Exception e){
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
