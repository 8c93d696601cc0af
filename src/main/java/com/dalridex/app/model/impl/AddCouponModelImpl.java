/*
 * Creates a store coupon by posting a form to the server and reports the outcome to an
 * AddCouponListener. addCoupon builds an Observable whose subscriber, on an IO scheduler thread,
 * turns the params map into a form body and posts it with a callback. The callback pushes the
 * response text into the emitter, and the observer receives it on the Android main thread, reads
 * the JSON code and calls the listener or shows a toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AddCouponListener;
import com.dalridex.app.model.AddCouponModel;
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

public class AddCouponModelImpl implements AddCouponModel{
    @Override
    public void addCoupon(final Map<String, String> params, final AddCouponListener listener) {
        // observeOn with delayError false and a buffer of 100 moves results to the main thread, so
        // the observer's toasts and listener calls run there.
        Observable.create(new AddCouponSubscriber(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AddCouponObserver(this, listener));
    }

    static class AddCouponObserver implements Observer<String> {
        final AddCouponModelImpl impl;
        final AddCouponListener listener;

        AddCouponObserver(AddCouponModelImpl impl, AddCouponListener listener) {
            this.impl = impl;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String s) {
            // Blank text is ignored, and any parse or listener exception is caught and only
            // printed, so the listener hears nothing in those cases.
            if (StringUtils.isNotBlank(s)) {
                try {
                    JSONObject jsonResult = JSON.parseObject(s);
                    // fastjson's getIntValue yields 0 when code is absent, so a reply without a
                    // code field is treated as success.
                    int errNo = jsonResult.getIntValue("code");
                    if (errNo == 0) {
                        listener.onAddCouponSuccess();
                    } else if (errNo == 10000) {
                        // Code 10000 shows the server message and then calls the token-error
                        // callback; any other nonzero code only shows the message.
                        UIUtils.showToast(jsonResult.getString("msg"));
                        listener.onAddCouponTokenError();
                    } else {
                        UIUtils.showToast(jsonResult.getString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Network failures and exceptions thrown while building the request end here with a
            // fixed toast; the listener is not called.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    static class AddCouponSubscriber implements ObservableOnSubscribe<String> {
        final AddCouponModelImpl impl;
        final Map<String, String> params;

        AddCouponSubscriber(AddCouponModelImpl impl, Map<String, String> params) {
            this.impl = impl;
            this.params = params;
        }

        @Override
        public void subscribe(ObservableEmitter<String> e) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("token", params.get("userToken"));
            formBodyBuilder.add("title", params.get("title"));
            formBodyBuilder.add("relate_id", params.get("relate_id"));
            formBodyBuilder.add("share_type", params.get("share_type"));
            formBodyBuilder.add("red_title", params.get("red_title"));
            formBodyBuilder.add("red_type", params.get("red_type"));
            formBodyBuilder.add("red_valid_time", params.get("red_valid_time"));

            // "2" is a discount coupon, "1" a fixed amount
            if (params.get("red_type").equals("2")) {
                // red_type must be in the map; without it the check above throws, and the create
                // operator delivers that to onError. For red_type "2" only red_discount is added,
                // for "1" only red_money, and for any other value neither.
                formBodyBuilder.add("red_discount", params.get("red_discount"));
            } else if (params.get("red_type").equals("1")) {
                formBodyBuilder.add("red_money", params.get("red_money"));
            }
            OkhttpUtil.post("https://api.example/v1/merchant/store/activity/red/create", formBodyBuilder,
                    new AddCouponCallback(this, e));
        }
    }

    static class AddCouponCallback implements Callback {
        final AddCouponSubscriber source;
        final ObservableEmitter<String> emitter;

        AddCouponCallback(AddCouponSubscriber source, ObservableEmitter<String> emitter) {
            this.source = source;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo("okhttp", "failed");
            // The IOException flows to the observer's onError, which shows the network-failure
            // toast.
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                String rs = response.body().string();
                if (StringUtils.isNotBlank(rs)) {
                    // Completing right after the one value ends the stream; a successful response
                    // with a blank body emits nothing and never completes.
                    emitter.onNext(rs);
                    emitter.onComplete();
                }
            } else {
                // A non-2xx status is only logged and the response closed; no value, error or
                // completion reaches the observer.
                UIUtils.setLogInfo("okhttp", "\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38");
                response.close();
            }
        }
    }
}
