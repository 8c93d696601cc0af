/*
 * Switches a store's coupon activity on or off through one HTTP GET and reports the result to a
 * CouponSwitchListener. The request runs inside an RxJava Observable subscribed on the io
 * scheduler. The OkHttp callback emits the body string, and the Observer parses it on the Android
 * main thread. Code 0 reports success, code 10000 shows the server message and then reports a
 * token error, and other codes only show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.CouponSwitchListener;
import com.dalridex.app.model.CouponSwitchModel;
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

/**
 * 开启关闭优惠券业务操作逻辑实现
 */
public class CouponSwitchModelImpl implements CouponSwitchModel {

    /**
     * params needs String values under "userToken" and "open". Both are concatenated into the
     * query string without URL encoding, so a value holding '&' or a space changes the query that
     * is sent.
     */
    @Override
    public void setCouponSwitch(final Map params, final CouponSwitchListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                final String get_url = "https://service.example/v1/merchant/store/activity/red/switch?token=" + (String)params.get("userToken") + "&open=" + (String)params.get("open");
                OkhttpUtil.get(get_url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                        // Connection failures reach onError, which shows the fixed failure toast;
                        // no listener method is called.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx reply is closed without emitting, and a blank body emits
                        // nothing, so in both cases the listener receives no call.
                        if (response.isSuccessful()) {
                            String response_data = response.body().string();
                            if (StringUtils.isNotBlank(response_data)) {
                                emitter.onNext(response_data);
                                emitter.onComplete();
                            }
                        } else {
                            UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
                            response.close();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so the request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)){
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                // A reply without "code" reads as 0 through getIntValue and counts
                                // as success.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0){
                                    // On success the listener receives the "open" value from
                                    // params, not a value from the reply, so it reflects the state
                                    // that was requested.
                                    listener.onCouponSwitchSuccess((String)params.get("open"));
                                }
                                else if (code == 10000){
                                    // The toast is shown before the token-error callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onCouponSwitchTokenError();
                                }
                                else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Malformed JSON is only printed; the listener is not called.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any emitter error, including a failed cast of the params values, ends in
                        // this fixed message.
                        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
