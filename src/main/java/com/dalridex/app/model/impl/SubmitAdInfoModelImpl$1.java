package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.SubmitAdInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class SubmitAdInfoModelImpl$1 implements Observer<String> {
    final SubmitAdInfoModelImpl model;
    final SubmitAdInfoListener listener;
    SubmitAdInfoModelImpl$1(SubmitAdInfoModelImpl model, SubmitAdInfoListener listener) {
        this.model = model;
        this.listener = listener;
    }
    @Override
    public void onSubscribe(Disposable d) {

    }
    @Override
    public void onNext(String s) {
        // Blank strings are skipped. Any parse error is caught and only printed, so in that case
        // the listener hears nothing.
        if(StringUtils.isNotBlank(s)){
            try{
                JSONObject json = JSON.parseObject(s);
                int code = json.getIntValue("code");
                // Only code 0 reaches the listener. 10000 and every other code just toast the
                // server msg.
                if(code==0){
                    listener.onSubmitAdInfoSuccess();
                }else if(code==10000){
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
