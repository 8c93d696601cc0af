/*
 * Loads the bookings waiting for acceptance and passes them to the listener as OrderItems.
 * getAcceptingOrderList subscribes on the io scheduler, where the subscriber sends the list
 * request through OkhttpUtil.get. The callback emits the body once and completes, and the observer
 * parses it on the main thread. Each order is flattened from its own fields plus its nested
 * requirements and companyusers objects. The subscribe time is split into an hour and a minute
 * flag.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.AcceptingOrderListListener;
import com.dalridex.app.model.AcceptingOrderListModel;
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

public class AcceptingOrderListModelImpl implements AcceptingOrderListModel {
    @Override
    public void getAcceptingOrderList(final Map<String, String> params, final AcceptingOrderListListener listener) {
        // Because of observeOn, the listener is called on the main thread; with delayError false a
        // network error is not held back behind queued items.
        Observable.create(new AcceptingOrderListSubscriber(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AcceptingOrderListObserver(this, listener));
    }

    /**
     * Turns the valid-order list response into OrderItems and hands the full list to the listener only
     * on success.
     */
    static class AcceptingOrderListObserver implements Observer<String> {
        final AcceptingOrderListModelImpl impl;
        final AcceptingOrderListListener listener;

        AcceptingOrderListObserver(AcceptingOrderListModelImpl impl, AcceptingOrderListListener listener) {
            this.impl = impl;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String s) {
            // A blank body is ignored. Any parse or field error is caught below and only printed, so
            // the listener gets no call.
            if (StringUtils.isNotBlank(s)) {
                try {
                    JSONObject jsonResult = JSON.parseObject(s);
                    // A reply without code reads as 0 through getIntValue and goes down the
                    // success path. A missing data object there then throws and is caught.
                    int code = jsonResult.getIntValue("code");
                    // Code 0 is success. Code 10000 is a token error that also notifies the listener.
                    // Any other code only shows the server message.
                    if (code == 0) {
                        // Orders sit under data.data. A missing requirements or companyusers object
                        // throws inside the loop, and the whole list is dropped.
                        JSONArray jsonArray = jsonResult.getJSONObject("data").getJSONArray("data");
                        List<OrderItem> list = new ArrayList<>();
                        // The list keeps the server's order; nothing here sorts or filters it.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject itemJSON = jsonArray.getJSONObject(i);
                            OrderItem item = new OrderItem();
                            item.setId(itemJSON.getString("id"));
                            item.setSerial(itemJSON.getString("serial"));
                            item.setCuid(itemJSON.getString("cuid"));
                            item.setRepastRequireID(itemJSON.getString("repastRequireID"));
                            item.setExpireTime(itemJSON.getString("expireTime"));
                            item.setExpire(itemJSON.getString("expire"));
                            JSONObject requirements = itemJSON.getJSONObject("requirements");
                            item.setSubscribePeople(requirements.getString("subscribePeople"));
                            item.setSubscribeTime(requirements.getString("subscribeTime"));
                            item.setSubscribeBalcony(requirements.getString("subscribeBalcony"));
                            item.setRemark(requirements.getString("remark"));
                            item.setDishName(requirements.getString("dishName"));
                            JSONObject companyusers = itemJSON.getJSONObject("companyusers");
                            item.setUserName(companyusers.getString("userName"));
                            item.setType("0");
                            // hour and first minute digit of the subscribe time
                            item.setHourTime(Integer.parseInt(item.getSubscribeTime().substring(11, 13)));
                            // Character 14 is the tens digit of the minutes, so minutes 00 to 09 give
                            // 0 and, for example, "30" gives 1. A time shorter than 15 characters
                            // throws.
                            if (item.getSubscribeTime().substring(14, 15).equals("0")) {
                                item.setHourTimeComparator(0);
                            } else {
                                item.setHourTimeComparator(1);
                            }
                            list.add(item);
                        }
                        // An empty data array still reaches the listener, as an empty list.
                        listener.onAcceptingOrderListSuccess(list);
                    } else if (code == 10000) {
                        UIUtils.showToast(jsonResult.getString("msg"));
                        listener.onAcceptingOrderListTokenError();
                    } else {
                        UIUtils.showToast(jsonResult.getString("msg"));
                    }
                } catch (Exception e) {
                    // This also catches a missing data or data.data and a null subscribeTime at
                    // the substring calls; in each case nothing reaches the listener.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Reached when the callback reports an IOException; only the toast is shown and the
            // listener is not called.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Keeps the caller's map by reference, not a copy, and reads userToken from it on the io
     * thread when the URL is built.
     */
    static class AcceptingOrderListSubscriber implements ObservableOnSubscribe<String> {
        final AcceptingOrderListModelImpl impl;
        final Map<String, String> params;

        AcceptingOrderListSubscriber(AcceptingOrderListModelImpl impl, Map<String, String> params) {
            this.impl = impl;
            this.params = params;
        }

        @Override
        public void subscribe(ObservableEmitter<String> emitter) {
            // Only page 1 is requested, with at most 100 orders, so orders beyond the first 100 are
            // never loaded.
            OkhttpUtil.get("https://api.example/v1/merchant/serial/valid/list?token="
                    + params.get("userToken") + "&page=1&perPage=100",
                    new AcceptingOrderListCallback(this, emitter));
        }
    }

    /**
     * Bridges OkHttp's callback to the emitter: a 2xx non-blank body becomes one onNext plus
     * onComplete, and an IOException becomes onError.
     */
    static class AcceptingOrderListCallback implements Callback {
        final AcceptingOrderListSubscriber source;
        final ObservableEmitter<String> emitter;

        AcceptingOrderListCallback(AcceptingOrderListSubscriber source, ObservableEmitter<String> emitter) {
            this.source = source;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo("okhttp", "failed");
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                // string() consumes and closes the body, so this path needs no explicit close.
                String rs = response.body().string();
                if (StringUtils.isNotBlank(rs)) {
                    emitter.onNext(rs);
                    emitter.onComplete();
                }
            } else {
                // Non-2xx replies are logged and closed but never signalled to the emitter, so the
                // observer gets no call.
                UIUtils.setLogInfo("okhttp", "\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38");
                response.close();
            }
        }
    }
}
