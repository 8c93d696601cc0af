package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.TodayOrderListListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class TodayOrderListModelImpl$1 implements Observer<String> {
    final TodayOrderListModelImpl model;
    final TodayOrderListListener listener;

    TodayOrderListModelImpl$1(TodayOrderListModelImpl model, TodayOrderListListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String s) {
        // Blank input is ignored. A missing data object, a missing companyusers object or a short
        // subscribeTime throws into the catch below, and then the listener gets no callback at
        // all.
        if(StringUtils.isNotBlank(s)){
            try{
                JSONObject json = JSON.parseObject(s);
                int code = json.getIntValue("code");
                if(code==0){
                    // The order array sits at data.data in the response body.
                    JSONArray ja = json.getJSONObject("data").getJSONArray("data");
                    List<OrderItem> orderItems = new ArrayList<OrderItem>();
                    for(int i = 0; i<ja.size();i++){
                        JSONObject jo = ja.getJSONObject(i);
                        OrderItem orderItem = new OrderItem();
                        orderItem.setId(jo.getString("order_id"));
                        orderItem.setSerial(jo.getString("serial"));
                        orderItem.setCuid(jo.getString("cuid"));
                        orderItem.setRepastRequireID(jo.getString("repastRequireID"));
                        orderItem.setOrderNum(jo.getString("orderNum"));
                        orderItem.setCreateAt(jo.getString("createAt"));
                        orderItem.setSubscribePeople(jo.getString("subscribePeople"));
                        orderItem.setSubscribeTime(jo.getString("subscribeTime"));
                        orderItem.setSubscribeBalcony(jo.getString("subscribeBalcony"));
                        orderItem.setRemark(jo.getString("remark"));
                        orderItem.setDishName(jo.getString("dishName"));

                        JSONObject jo2 = jo.getJSONObject("companyusers");
                        orderItem.setUserName(jo2.getString("userName"));
                        orderItem.setMobile(jo2.getString("mobile"));
                        // Every item built from this endpoint is tagged with type 2.
                        orderItem.setType("2");

                        //预订时间的小时；分钟十位为0时标记为0，否则为1
                        orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11,13)));
                        // subscribeTime must follow yyyy-MM-dd HH:mm:ss and have at least 15
                        // chars. For a time part 18:35:00, indexes 11 to 12 give hour 18 and index
                        // 14 is 3, so the comparator is 1. 18:05:00 gives hour 18 and comparator
                        // 0.
                        if(orderItem.getSubscribeTime().substring(14,15).equals("0")){
                            orderItem.setHourTimeComparator(0);
                        }else {
                            orderItem.setHourTimeComparator(1);
                        }

                        orderItems.add(orderItem);
                    }
                    listener.onTodayOrderListSuccess(orderItems);
                }else if(code==10000){
                    UIUtils.showToast(json.getString("msg"));
                    // Code 10000 is the only case that also calls the token error callback, after
                    // the toast.
                    listener.onTodayOrderListTokenError();
                }else {
                    UIUtils.showToast(json.getString("msg"));
                }
            }catch (Exception e){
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
