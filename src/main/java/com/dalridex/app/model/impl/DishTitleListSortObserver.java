/*
 * Reads the reply to the sort request on the main thread and reports to the listener by the
 * reply's code. Code 0 calls the success callback with no data, and 10000 calls the token-error
 * callback and then toasts msg. Other codes only toast msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.DishTitleListSortListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class DishTitleListSortObserver implements Observer<String>{
    private DishTitleListSortModelImpl model;
    private DishTitleListSortListener listener;
    DishTitleListSortObserver(DishTitleListSortModelImpl model,DishTitleListSortListener listener) {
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
                // Text that is not a JSON object throws here; the catch below prints it and no
                // callback runs. A blank body never reaches this point.
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getIntValue("code");
                if(code == 0){
                    listener.onDishTitleListSortSuccess();
                }else if(code == 10000){
                    listener.onDishTitleListSortTokenError();
                    UIUtils.showToast(jsonObject.getString("msg"));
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
        // Network failures passed on by the callback end here with a fixed toast; the listener
        // gets no call.
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
