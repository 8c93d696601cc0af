package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads four strings from "data" and passes them to the listener in the order ak, sk, videoBuck,
 * picBuck.
 */
class BosInfoModelImpl$1 implements Observer {
    final BosInfoModelImpl model;
    final BosInfoListener listener;

    BosInfoModelImpl$1(BosInfoModelImpl model, BosInfoListener listener)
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
                // A missing "code" reads as 0 and takes the success path. A missing "data" then
                // throws and is caught below.
                int code = jsonObject.getIntValue("code");
                if (code == 0)
                {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String ak = dataObject.getString("ak");
                    String sk = dataObject.getString("sk");
                    String videoBuck = dataObject.getString("videoBuck");
                    String picBuck = dataObject.getString("picBuck");
                    this.listener.onBosInfoSuccess(ak, sk, videoBuck, picBuck);
                }
                else if (code == 10000)
                {
                    // Unlike the notice-history handler, the token-error callback runs before the
                    // toast.
                    this.listener.onBosInfoTokenError();
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
                else
                {
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }
            catch (Exception exception)
            {
                // Parse failures end here without any listener call.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable)
    {
    }
}
