package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ChangeMapLatListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles the coordinate-conversion reply. Only status 0 reaches the listener; any other status is
 * ignored without a toast or callback.
 */
class ChangeMapLatModelImpl$1 implements Observer {
    final ChangeMapLatModelImpl model;
    final ChangeMapLatListener listener;

    ChangeMapLatModelImpl$1(ChangeMapLatModelImpl model, ChangeMapLatListener listener)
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
                if (jsonObject.getIntValue("status") == 0)
                {
                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    // Only the first converted point is used. An empty or missing "result" throws
                    // and is caught below.
                    JSONObject pointObject = resultArray.getJSONObject(0);
                    String y = pointObject.getString("y");
                    String x = pointObject.getString("x");
                    // The listener receives y first, then x.
                    this.listener.onChangeMapLatSuccess(y, x);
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
