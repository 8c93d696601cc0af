/*
 * Fetches the store's order settings for the token in params and hands them to an
 * OrderSettingInfoListener as one OrderSettingItem plus a list of time slots. getOrderSettingInfo
 * wires an OrderSettingInfoSubscriber, which sends an OkHttp GET when subscribed, to an
 * OrderSettingInfoObserver that parses the reply on the main thread. OrderSettingInfoCallback
 * moves the body between them through the emitter. A code of 0 builds the settings, 10000 shows
 * the message and calls the token-error callback, and other codes only show the message. A network
 * failure ends as a toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.model.OrderSettingInfoModel;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class OrderSettingInfoModelImpl implements OrderSettingInfoModel {

    /**
     * The false passed to observeOn lets an error overtake items still queued for the main thread,
     * and 100 is the buffer size of that hand-off.
     */
    @Override
    public void getOrderSettingInfo(final Map params, final OrderSettingInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new OrderSettingInfoSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new OrderSettingInfoObserver(this, listener));
    }

    static class OrderSettingInfoObserver implements Observer<String> {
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

        OrderSettingInfoObserver(OrderSettingInfoModelImpl orderSettingInfoModelImpl, OrderSettingInfoListener orderSettingInfoListener) {
            this.model = orderSettingInfoModelImpl;
            this.listener = orderSettingInfoListener;
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            // Blank text is ignored; together with the callback's own check, this means only
            // non-blank JSON reaches the parser.
            if (StringUtils.isNotBlank(response)) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    // getIntValue gives 0 when code is missing, so such a body is parsed as a
                    // success.
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        // Every field is read with getString, so numeric or boolean values arrive
                        // as their text and missing ones as null, and the item stores them
                        // unchanged.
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
                        // Collects one OrderSettingTimeItem per slot and becomes the second
                        // argument of the success callback.
                        ArrayList timeItems = new ArrayList();
                        // If subTimeRange is absent, getJSONArray returns null and isEmpty throws;
                        // the catch below prints the exception and the listener is not called.
                        JSONArray timeRanges = data.getJSONArray("subTimeRange");
                        if (timeRanges.isEmpty()) {
                            // no configured range: fall back to the whole day
                            orderSettingItem.setTimeRangeStart("00:00:00");
                            orderSettingItem.setTimeRangeEnd("23:59:00");
                            // The id -1 marks the synthetic whole-day slot, and the item and the
                            // single list entry carry the same id and times. Both branches
                            // therefore add at least one slot, so the list is never empty on
                            // success.
                            orderSettingItem.setTimeId("-1");
                            OrderSettingTimeItem orderSettingTimeItem = new OrderSettingTimeItem();
                            orderSettingTimeItem.setId("-1");
                            orderSettingTimeItem.setTime_start("00:00:00");
                            orderSettingTimeItem.setTime_end("23:59:00");
                            timeItems.add(orderSettingTimeItem);
                        } else {
                            // The first range also fills the item's own start, end and id. For
                            // ranges with ids 7 and 9, the item holds 7 while the list holds both,
                            // the first one included.
                            JSONObject firstRange = timeRanges.getJSONObject(0);
                            orderSettingItem.setTimeRangeStart(firstRange.getString("time_start"));
                            orderSettingItem.setTimeRangeEnd(firstRange.getString("time_end"));
                            orderSettingItem.setTimeId(firstRange.getString("id"));
                            // Ranges are listed in the server's order, with the first one listed
                            // again after being copied into the item.
                            for (int i = 0; i < timeRanges.size(); i++) {
                                JSONObject timeRange = timeRanges.getJSONObject(i);
                                OrderSettingTimeItem timeItem = new OrderSettingTimeItem();
                                timeItem.setId(timeRange.getString("id"));
                                timeItem.setTime_start(timeRange.getString("time_start"));
                                timeItem.setTime_end(timeRange.getString("time_end"));
                                timeItems.add(timeItem);
                            }
                        }
                        // The listener receives the raw ArrayList, whose elements are
                        // OrderSettingTimeItem in both branches.
                        this.listener.onOrderSettingInfoSuccess(orderSettingItem, timeItems);
                    } else if (code == 10000) {
                        // The server's msg is toasted before the token-error callback runs.
                        UIUtils.showToast(result.getString("msg"));
                        this.listener.onOrderSettingInfoTokenError();
                    } else {
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class OrderSettingInfoSubscriber implements ObservableOnSubscribe<String> {
        final OrderSettingInfoModelImpl model;
        /**
         * params is kept by reference and read only when the Observable is subscribed, so
         * userToken must be present then; a missing key puts the text null into the query.
         */
        final Map params;

        OrderSettingInfoSubscriber(OrderSettingInfoModelImpl orderSettingInfoModelImpl, Map map) {
            this.model = orderSettingInfoModelImpl;
            this.params = map;
        }

        @Override // io.reactivex.ObservableOnSubscribe
        public void subscribe(ObservableEmitter<String> emitter) {
            // This runs on subscription, on the io thread; the reply is delivered through
            // OrderSettingInfoCallback.
            OkhttpUtil.get("https://api.merchant.example/v1/merchant/store/setting?token=" + this.params.get("userToken"), new OrderSettingInfoCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class OrderSettingInfoCallback implements Callback {
        final ObservableEmitter emitter;
        final OrderSettingInfoSubscriber source;

        OrderSettingInfoCallback(OrderSettingInfoSubscriber source, ObservableEmitter observableEmitter) {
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
                // string() consumes and closes the body, so only the unsuccessful path closes the
                // response itself.
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // A non-2xx status is logged and closed, but the emitter gets no item and no error, so
            // the observer stays silent.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
