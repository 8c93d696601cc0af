package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderCountItem;
import com.dalridex.app.listener.OrderCountListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the order count response into an OrderCountItem and routes it to the listener according to
 * the code field.
 */
class OrderCountModelImpl$1 implements Observer<String> {
    final OrderCountModelImpl model;
    final OrderCountListener listener;

    @Override // io.reactivex.Observer
    public void onComplete() {
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable e) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(Disposable disposable) {
    }

    OrderCountModelImpl$1(OrderCountModelImpl orderCountModelImpl, OrderCountListener orderCountListener) {
        this.model = orderCountModelImpl;
        this.listener = orderCountListener;
    }

    @Override // io.reactivex.Observer
    public void onNext(String response) {
        if (StringUtils.isNotBlank(response)) {
            try {
                JSONObject result = JSON.parseObject(response);
                // A missing code reads as 0 and takes the success branch.
                int code = result.getIntValue("code");
                if (code == 0) {
                    JSONObject data = result.getJSONObject("data");
                    // Both counts are kept as the strings the server sent; no number parsing
                    // happens here.
                    OrderCountItem orderCountItem = new OrderCountItem();
                    orderCountItem.setDayCount(data.getString("dayCount"));
                    orderCountItem.setYesterdayCount(data.getString("yesterdayCount"));
                    // The listener is called only after both counts are set.
                    this.listener.onOrderCountSuccess(orderCountItem);
                } else if (code == 10000) {//token过期
                    UIUtils.showToast(result.getString("msg"));
                    this.listener.onOrderCountTokenError();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
