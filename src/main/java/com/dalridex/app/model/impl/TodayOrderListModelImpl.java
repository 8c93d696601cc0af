/*
 * Loads the orders of type 1 within the device's current day and hands them to a
 * TodayOrderListListener as OrderItem objects. getTodayOrderList subscribes
 * TodayOrderListSubscriber on the io scheduler. That subscriber builds the day's start and end
 * times and sends the GET, and TodayOrderListCallback forwards the reply body to the emitter.
 * TodayOrderListObserver parses the body on the main thread, derives an hour and a minute flag
 * from each subscribeTime, and reports the list, a token error, or the server message. Only
 * "userToken" is read from the params map, and the page and size are fixed.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.TodayOrderListListener;
import com.dalridex.app.model.TodayOrderListModel;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class TodayOrderListModelImpl implements TodayOrderListModel {

    /**
     * Returns immediately. The list arrives later on the main thread, at most once per call. In
     * observeOn, false means an error is not delayed, and 100 is the buffer size.
     */
    @Override
    public void getTodayOrderList(final Map params, final TodayOrderListListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new TodayOrderListSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new TodayOrderListObserver(this, listener));
    }

    /**
     * Parses the reply into OrderItem objects. Unlike the paged order lists, it passes no page
     * number to the listener.
     */
    static class TodayOrderListObserver implements Observer<String> {
        final TodayOrderListModelImpl model;
        final TodayOrderListListener listener;

        TodayOrderListObserver(TodayOrderListModelImpl model, TodayOrderListListener listener) {
            this.model = model;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String s) {
            if(StringUtils.isNotBlank(s)){
                try{
                    JSONObject json = JSON.parseObject(s);
                    int code = json.getIntValue("code");
                    // Code 0 is success. Code 10000 shows the server's "msg" and then calls
                    // onTodayOrderListTokenError. Other codes only show the message.
                    if(code==0){
                        // A missing "data" level, or a missing "companyusers" object in any item,
                        // throws a NullPointerException that is caught below, so the listener gets
                        // no call for the whole list.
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

                            JSONObject companyUsers = jo.getJSONObject("companyusers");
                            orderItem.setUserName(companyUsers.getString("userName"));
                            orderItem.setMobile(companyUsers.getString("mobile"));
                            // Every item is tagged "2", whatever the server sent.
                            orderItem.setType("2");

                            //预订时间的小时；分钟十位为0时标记为0，否则为1
                            orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11,13)));
                            // subscribeTime is expected in a "yyyy-MM-dd HH:mm:ss" layout, with
                            // the hour at indexes 11–12 and the tens digit of the minutes at index
                            // 14. A time part of "18:05:00" gives hour 18 and flag 0, while
                            // "18:30:00" gives 18 and 1. A null or shorter value throws, and the
                            // whole list is dropped.
                            if(orderItem.getSubscribeTime().substring(14,15).equals("0")){
                                orderItem.setHourTimeComparator(0);
                            }else {
                                orderItem.setHourTimeComparator(1);
                            }

                            orderItems.add(orderItem);
                        }
                        // The list is passed even when it is empty.
                        listener.onTodayOrderListSuccess(orderItems);
                    }else if(code==10000){
                        UIUtils.showToast(json.getString("msg"));
                        listener.onTodayOrderListTokenError();
                    }else {
                        UIUtils.showToast(json.getString("msg"));
                    }
                }catch (Exception e){
                    // Parse errors are only printed; no toast or listener call follows.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Reached on a network failure forwarded by TodayOrderListCallback or on an exception
            // thrown in subscribe.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Declared with raw types, so the emitter accepts any object. In practice only the String body
     * from TodayOrderListCallback is ever emitted.
     */
    static class TodayOrderListSubscriber implements  ObservableOnSubscribe {
        final TodayOrderListModelImpl model;
        final Map params;
        TodayOrderListSubscriber(TodayOrderListModelImpl model, Map params) {
            this.model = model;
            this.params = params;
        }
        @Override
        public void subscribe(ObservableEmitter e) throws Exception {
            // Uses the device's current time in its default time zone.
            Calendar now = Calendar.getInstance();

            int year = now.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March reads as 2, becomes 3, and is printed as "03"
            // by %02d.
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);

            // The window runs from 00:00:00 to 23:59:59 of that day. The fixed locale keeps the
            // number formatting independent of the device's locale.
            String startTime = String.format(Locale.CHINA,"%d-%02d-%02d 00:00:00", year, month , day);
            String endTime = String.format(Locale.CHINA,"%d-%02d-%02d 23:59:59", year, month, day);

            // Always asks for page 1, up to 100 orders, of type 1. The times are appended as
            // built, including the space between date and time.
            String url = "https://api.example/v1/merchant/order/list?token="+(String) params.get("userToken")+"&page=1&perPage=100&type=1&startTime="+ startTime + "&endTime="+endTime;
            // The emitter is handed to the callback, which is the only place it receives events.
            OkhttpUtil.get(url, new TodayOrderListCallback(this, e));

        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class TodayOrderListCallback implements Callback {
        final ObservableEmitter emitter;
        final TodayOrderListSubscriber source;

        TodayOrderListCallback(TodayOrderListSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                // A 2xx reply with a blank body returns here without emitting, so the observer
                // gets nothing.
                return;
            }
            // A non-2xx status is logged and the response is closed, with no emitter event and so
            // no toast.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
