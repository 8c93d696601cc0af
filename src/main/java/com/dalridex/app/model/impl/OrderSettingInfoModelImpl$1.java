package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the store order settings response into an OrderSettingItem plus its list of time ranges.
 */
class OrderSettingInfoModelImpl$1 implements Observer<String> {
    final OrderSettingInfoModelImpl model;
    final OrderSettingInfoListener listener;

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

    OrderSettingInfoModelImpl$1(OrderSettingInfoModelImpl orderSettingInfoModelImpl, OrderSettingInfoListener orderSettingInfoListener) {
        this.model = orderSettingInfoModelImpl;
        this.listener = orderSettingInfoListener;
    }

    @Override // io.reactivex.Observer
    public void onNext(String response) {
        if (StringUtils.isNotBlank(response)) {
            try {
                JSONObject result = JSON.parseObject(response);
                // A missing code reads as 0 and is handled as success.
                int code = result.getIntValue("code");
                if (code == 0) {
                    JSONObject data = result.getJSONObject("data");
                    OrderSettingItem orderSettingItem = new OrderSettingItem();
                    orderSettingItem.setSid(data.getString("sid"));
                    orderSettingItem.setOrderSwitch(data.getString("orderSwitch"));
                    orderSettingItem.setBoxOnly(data.getString("boxOnly"));
                    orderSettingItem.setTimeRangeSwitch(data.getString("timeRangeSwitch"));
                    orderSettingItem.setPeopleCountSwitch(data.getString("peopleCountSwitch"));
                    orderSettingItem.setPeopleCountLowerLimit(data.getString("peopleCountLowerLimit"));
                    orderSettingItem.setPeopleCountUpperLimit(data.getString("peopleCountUpperLimit"));
                    orderSettingItem.setCreateAt(data.getString("createAt"));
                    orderSettingItem.setUpdateAt(data.getString("updateAt"));
                    // timeItems is never empty when the listener is called: it holds either one
                    // whole-day entry or one entry per server range.
                    ArrayList timeItems = new ArrayList();
                    JSONArray timeRanges = data.getJSONArray("subTimeRange");
                    // If subTimeRange is absent the array is null and this throws; the error is
                    // printed and no callback follows.
                    if (timeRanges.isEmpty()) {
                        // no configured range: fall back to the whole day
                        orderSettingItem.setTimeRangeStart("00:00:00");
                        orderSettingItem.setTimeRangeEnd("23:59:00");
                        // The id "-1" is set on both the item and the list entry, so the fallback
                        // range stays matched between them.
                        orderSettingItem.setTimeId("-1");
                        OrderSettingTimeItem orderSettingTimeItem = new OrderSettingTimeItem();
                        orderSettingTimeItem.setId("-1");
                        orderSettingTimeItem.setTime_start("00:00:00");
                        orderSettingTimeItem.setTime_end("23:59:00");
                        timeItems.add(orderSettingTimeItem);
                    } else {
                        // The item carries only the first range; for example, with two ranges the
                        // list has two entries and the item mirrors entry 0.
                        JSONObject firstRange = timeRanges.getJSONObject(0);
                        orderSettingItem.setTimeRangeStart(firstRange.getString("time_start"));
                        orderSettingItem.setTimeRangeEnd(firstRange.getString("time_end"));
                        orderSettingItem.setTimeId(firstRange.getString("id"));
                        for (int i = 0; i < timeRanges.size(); i++) {
                            JSONObject timeRange = timeRanges.getJSONObject(i);
                            OrderSettingTimeItem timeItem = new OrderSettingTimeItem();
                            timeItem.setId(timeRange.getString("id"));
                            timeItem.setTime_start(timeRange.getString("time_start"));
                            timeItem.setTime_end(timeRange.getString("time_end"));
                            timeItems.add(timeItem);
                        }
                    }
                    this.listener.onOrderSettingInfoSuccess(orderSettingItem, timeItems);
                } else if (code == 10000) {
                    UIUtils.showToast(result.getString("msg"));
                    this.listener.onOrderSettingInfoTokenError();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                // Parse errors are only printed, and the listener gets no callback.
                e.printStackTrace();
            }
        }
    }
}
