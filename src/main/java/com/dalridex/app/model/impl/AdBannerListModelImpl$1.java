package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AdBannerListListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the banner list response into the list of banner image urls.
 */
class AdBannerListModelImpl$1 implements Observer<String> {
    final AdBannerListModelImpl impl;
    final AdBannerListListener listener;

    AdBannerListModelImpl$1(AdBannerListModelImpl impl, AdBannerListListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(String s) {
        if (StringUtils.isNotBlank(s)) {
            try {
                JSONObject jsonResult = JSON.parseObject(s);
                int code = jsonResult.getIntValue("code");
                if (code == 0) {
                    JSONArray jsonArray = jsonResult.getJSONArray("data");
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        list.add(jsonArray.getJSONObject(i).getString("img"));
                    }
                    listener.onAdBannerListSuccess(list);
                } else if (code == 10000) {
                    UIUtils.showToast(jsonResult.getString("msg"));
                    listener.onAdBannerListTokenError();
                } else {
                    UIUtils.showToast(jsonResult.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
