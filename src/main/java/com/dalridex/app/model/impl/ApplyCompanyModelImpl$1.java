package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ApplyCompanyListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class ApplyCompanyModelImpl$1 implements Observer {
    final ApplyCompanyModelImpl model;
    final ApplyCompanyListener listener;

    ApplyCompanyModelImpl$1(ApplyCompanyModelImpl model, ApplyCompanyListener listener)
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
                    this.listener.onApplyCompanySuccess();
                }
                else if (code == 10000)
                {
                    UIUtils.showToast(jsonObject.getString("msg"));
                    this.listener.onApplyCompanyTokenError();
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
