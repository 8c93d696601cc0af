/*
 * Fetches the order counts for the token in params and hands today's and yesterday's figures to an
 * OrderCountListener. getOrderCount builds an Observable whose OrderCountSubscriber sends an
 * OkHttp GET when subscribed. OrderCountCallback pushes the reply body into the emitter, and
 * OrderCountObserver parses it on the main thread. A code of 0 yields an OrderCountItem, 10000
 * shows the message and calls the token-error callback, and any other code only shows the message.
 * A network failure reaches the observer as an error and ends as a toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderCountItem;
import com.dalridex.app.listener.OrderCountListener;
import com.dalridex.app.model.OrderCountModel;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class OrderCountModelImpl implements OrderCountModel {

    /**
     * The false passed to observeOn lets an error overtake items still queued for the main thread,
     * and 100 is the buffer size of that hand-off.
     */
    @Override
    public void getOrderCount(final Map params, final OrderCountListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new OrderCountSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new OrderCountObserver(this, listener));
    }

    static class OrderCountObserver implements Observer<String> {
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

        OrderCountObserver(OrderCountModelImpl orderCountModelImpl, OrderCountListener orderCountListener) {
            this.model = orderCountModelImpl;
            this.listener = orderCountListener;
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            // A blank body is dropped without any listener call; the callback already emits only
            // non-blank bodies, so this is a second guard.
            if (StringUtils.isNotBlank(response)) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    // fastjson's getIntValue gives 0 when code is missing, so a body without code
                    // takes the success branch.
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        // If data is absent, reading dayCount throws, and the catch below only
                        // prints it, so the listener gets no call.
                        JSONObject data = result.getJSONObject("data");
                        OrderCountItem orderCountItem = new OrderCountItem();
                        orderCountItem.setDayCount(data.getString("dayCount"));
                        orderCountItem.setYesterdayCount(data.getString("yesterdayCount"));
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

    static class OrderCountSubscriber implements ObservableOnSubscribe<String> {
        final OrderCountModelImpl model;
        final Map params;

        OrderCountSubscriber(OrderCountModelImpl orderCountModelImpl, Map map) {
            this.model = orderCountModelImpl;
            this.params = map;
        }

        @Override // io.reactivex.ObservableOnSubscribe
        public void subscribe(ObservableEmitter<String> emitter) {
            // The token is read from params under userToken and appended to the query without
            // encoding; if the key is absent, the text null is appended.
            OkhttpUtil.get("https://api.merchant.example/v2/merchant/order/pay/count?token=" + this.params.get("userToken"), new OrderCountCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class OrderCountCallback implements Callback {
        final ObservableEmitter emitter;
        final OrderCountSubscriber source;

        OrderCountCallback(OrderCountSubscriber source, ObservableEmitter observableEmitter) {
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
                // string() reads the whole body and closes it, so this path needs no explicit
                // close.
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // An unsuccessful status is logged and its response closed; the emitter gets neither
            // an item nor an error.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
