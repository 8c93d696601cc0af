package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.CheckTokenListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class CheckTokenModelImpl$1 implements Observer {
    final CheckTokenModelImpl model;
    final CheckTokenListener listener;

    CheckTokenModelImpl$1(CheckTokenModelImpl model, CheckTokenListener listener)
    {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onNext(Object object)
    {
        onNext((String)object);
    }

    public void onNext(String result)
    {
        if (StringUtils.isNotBlank(result))
        {
            try
            {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                if (code == 0)
                {
                    this.listener.onCheckTokenSuccess();
                }
                else if (code == 10000)
                {
                    UIUtils.showToast(jsonObject.getString("msg"));
                    this.listener.onCheckTokenTokenError();
                }
                else
                {
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable)
    {
    }
}
