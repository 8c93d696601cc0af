package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.AnnounceHistoryItem;
import com.dalridex.app.listener.AnnounceHistoryListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses the notice-history reply and routes it to the listener by "code". Every listener call
 * here runs on the main thread.
 */
class AnnounceHistoryModelImpl$1 implements Observer {
    final AnnounceHistoryModelImpl model;
    final AnnounceHistoryListener listener;

    AnnounceHistoryModelImpl$1(AnnounceHistoryModelImpl model, AnnounceHistoryListener listener)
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

    /**
     * Upstream only ever emits Strings, so this cast holds.
     */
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
                // getIntValue yields 0 when "code" is absent, so a reply without it takes the
                // success branch.
                int code = jsonObject.getIntValue("code");
                if (code == 0)
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List announceHistoryList = new ArrayList();
                    // An empty "data" array gives an empty list. A missing one throws and is
                    // caught below.
                    for (int n = 0; n < jsonArray.size(); n++)
                    {
                        JSONObject itemObject = jsonArray.getJSONObject(n);
                        AnnounceHistoryItem announceHistoryItem = new AnnounceHistoryItem();
                        announceHistoryItem.setTime(itemObject.getString("time"));
                        announceHistoryItem.setId(itemObject.getString("id"));
                        announceHistoryItem.setAnnouncement(itemObject.getString("announcement"));
                        announceHistoryList.add(announceHistoryItem);
                    }
                    this.listener.onAnnounceHistorySuccess(announceHistoryList);
                }
                else if (code == 10000)
                {
                    // Here the toast is shown before the token-error callback.
                    UIUtils.showToast(jsonObject.getString("msg"));
                    this.listener.onAnnounceHistoryTokenError();
                }
                else
                {
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }
            catch (Exception exception)
            {
                // Malformed or unexpected JSON ends here, and nothing reaches the listener.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable)
    {
    }
}
