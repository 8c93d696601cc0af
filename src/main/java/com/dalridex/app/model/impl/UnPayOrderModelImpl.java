/*
 * Fetches one page of orders of type 1 and hands them to an UnPayOrderListener as OrderManagerItem
 * objects, together with the server's current page. getUnPayOrder subscribes UnPayOrderSubscriber
 * on the io scheduler. That subscriber sends the GET, and UnPayOrderCallback forwards a nonblank
 * 2xx body to the emitter. UnPayOrderObserver parses the body on the main thread, including an
 * hour and a minute flag taken from each subscribeTime, and reports the page, a token error, or
 * the server message. The params map supplies "userToken", "page" and "perPage".
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.UnPayOrderListener;
import com.dalridex.app.model.UnPayOrderModel;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class UnPayOrderModelImpl implements UnPayOrderModel {

    /**
     * Returns at once, and results arrive later on the main thread. In observeOn, false means an
     * error is not delayed behind queued items, and 100 sets the buffer size.
     */
    @Override
    public void getUnPayOrder(final Map params, final UnPayOrderListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UnPayOrderSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UnPayOrderObserver(this, listener));
    }

    /**
     * Copies each order's fields from the reply, derives the hour values, and reports the outcome
     * to the listener.
     */
    static class UnPayOrderObserver implements Observer<String> {
        final UnPayOrderModelImpl model;
        final UnPayOrderListener listener;
    
        UnPayOrderObserver(final UnPayOrderModelImpl model, final UnPayOrderListener listener) {
            this.model = model;
            this.listener = listener;
        }
    
        @Override
        public void onSubscribe(final Disposable d) {
        }
    
        @Override
        public void onNext(final String json) {
            if (StringUtils.isNotBlank(json)) {
                try {
                    final JSONObject object = JSON.parseObject(json);
                    final int code = object.getIntValue("code");
                    // Code 0 is success. Code 10000 shows the server's "msg" and then calls
                    // onUnPayOrderTokenError. Every other code only shows the message.
                    if (code == 0) {
                        final JSONObject data = object.getJSONObject("data");
                        // getIntValue yields 0 when "current_page" is absent.
                        final int currentPage = data.getIntValue("current_page");
                        final JSONArray dataArray = data.getJSONArray("data");
                        final List<OrderManagerItem> list = new ArrayList<OrderManagerItem>();
                        // Items keep the server's order. A missing "data" level or "companyusers"
                        // object throws a NullPointerException, and the catch below then drops the
                        // whole page.
                        for (int i = 0; i < dataArray.size(); ++i) {
                            final JSONObject singleOrder = dataArray.getJSONObject(i);
                            final OrderManagerItem item = new OrderManagerItem();
                            item.setId(singleOrder.getString("order_id"));
                            item.setRepastRequireID(singleOrder.getString("repastRequireID"));
                            item.setOrderNum(singleOrder.getString("orderNum"));
                            item.setSerial(singleOrder.getString("serial"));
                            item.setCuid(singleOrder.getString("cuid"));
                            item.setCreateAt(singleOrder.getString("createAt"));
                            item.setSubscribePeople(singleOrder.getString("subscribePeople"));
                            item.setSubscribeTime(singleOrder.getString("subscribeTime"));
                            item.setSubscribeBalcony(singleOrder.getString("subscribeBalcony"));
                            item.setRemark(singleOrder.getString("remark"));
                            item.setDishName(singleOrder.getString("dishName"));
                            final JSONObject companyusers = singleOrder.getJSONObject("companyusers");
                            item.setUserName(companyusers.getString("userName"));
                            item.setMobile(companyusers.getString("mobile"));
                            // subscribeTime is expected in a "yyyy-MM-dd HH:mm:ss" layout, with
                            // the hour at indexes 11–12 and the tens digit of the minutes at index
                            // 14. A time part of "07:45:00" gives hourTime 7 and flag 1, while
                            // "07:05:00" gives 7 and flag 0. A null or shorter value throws, and
                            // the page is dropped.
                            item.setHourTime(Integer.parseInt(item.getSubscribeTime().substring(11, 13)));
                            if (item.getSubscribeTime().substring(14, 15).equals("0")) {
                                item.setHourTimeComparator(0);
                            }
                            else {
                                item.setHourTimeComparator(1);
                            }
                            item.setPayCount(singleOrder.getString("payCount"));
                            // The pay time comes from the server's "updateAt" field.
                            item.setPayCreateAt(singleOrder.getString("updateAt"));
                            item.setMenu_id(singleOrder.getString("menu_id"));
                            item.setStatus(singleOrder.getString("status"));
                            item.setAmount(singleOrder.getString("amount"));
                            list.add(item);
                        }
                        // The list is passed even when empty, along with the reported page number.
                        this.listener.onUnPayOrderSuccess(list, currentPage);
                    }
                    else if (code == 10000) {
                        UIUtils.showToast(object.getString("msg"));
                        this.listener.onUnPayOrderTokenError();
                    }
                    else {
                        UIUtils.showToast(object.getString("msg"));
                    }
                }
                catch (Exception e) {
                    // Parse errors are only printed; no toast or listener call follows.
                    e.printStackTrace();
                }
            }
        }
    
        @Override
        public void onError(final Throwable e) {
            // Reached on a network failure forwarded by UnPayOrderCallback or on an exception
            // thrown in subscribe. The listener is not told.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }
    
        @Override
        public void onComplete() {
        }
    }

    static class UnPayOrderSubscriber implements ObservableOnSubscribe {
        final UnPayOrderModelImpl model;
        final Map params;
    
        UnPayOrderSubscriber(final UnPayOrderModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter emitter) {
            // Always requests type=1. A missing map value becomes the text "null" in the query.
            // Replies go to UnPayOrderCallback with this emitter.
            OkhttpUtil.get("https://api.merchant-service.example/v1/merchant/order/list?token=" + this.params.get("userToken") + "&page=" + this.params.get("page") + "&perPage=" + this.params.get("perPage") + "&type=" + 1, new UnPayOrderCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class UnPayOrderCallback implements Callback {
        /**
         * The emitter that receives the body. It is the only route by which a result reaches
         * UnPayOrderObserver.
         */
        final ObservableEmitter emitter;
        final UnPayOrderSubscriber source;

        UnPayOrderCallback(UnPayOrderSubscriber source, ObservableEmitter observableEmitter) {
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
            // string() also closes the body. A blank body falls through to the return without
            // emitting, so the observer gets nothing.
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // A non-2xx status is logged and the response is closed, with no emitter event and
            // therefore no toast.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
