/*
 * Asks the backend to refund one order and reports the result to a RefundOrderListener.
 * refundOrder posts the token and order id as a form through OkhttpUtil inside an RxJava
 * Observable that emits the response body once. It then parses the JSON envelope on the main
 * thread. Code 0 is success, 10000 is a token error, and any other code only shows the server's
 * message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.RefundOrderListener;
import com.dalridex.app.model.RefundOrderModel;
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
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class RefundOrderModelImpl implements RefundOrderModel {
    @Override
    public void refundOrder(final Map params, final RefundOrderListener listener) {
        // The OkHttp callback feeds the emitter. The chain below runs the subscription on the io
        // scheduler and delivers on the main thread, with delayError false and buffer 100, so the
        // listener and toasts run there.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
            	// The form carries "token" from userToken and "orderID" from orderID. Both are
            	// cast to String, so non-string values in the map throw ClassCastException.
            	OkhttpUtil.post("https://backend.example/v1/merchant/refund/order",
                        new FormBody.Builder()
                                .add("token", (String) params.get("userToken"))
                                .add("orderID", (String) params.get("orderID")),
                        new Callback() {
                            @Override
                            public void onFailure(final Call call, final IOException e) {
                                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                                // Transport failures become onError, which shows the generic
                                // failure toast without notifying the listener.
                                observableEmitter.onError(e);
                            }

                            @Override
                            public void onResponse(final Call call, final Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // A blank body is dropped without emitting, so neither onNext
                                    // nor onError follows.
                                    final String string = response.body().string();
                                    if (StringUtils.isNotBlank(string)) {
                                        observableEmitter.onNext(string);
                                        observableEmitter.onComplete();
                                    }
                                } else {
                                    // A non-2xx status is logged with the error message and the
                                    // response closed, but the stream gets no signal.
                                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                                    response.close();
                                }
                            }
                        }
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(final Disposable disposable) {
            }

            @Override
            public void onNext(final String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // A missing "code" reads as 0 through getIntValue and so counts as
                        // success.
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {
                            listener.onRefundOrderSuccess();
                        } else if(code == 10000) {
                        	listener.onRefundOrderTokenError();
                            UIUtils.showToast(jsonObject.getString("msg"));
                        } else {
                            UIUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
