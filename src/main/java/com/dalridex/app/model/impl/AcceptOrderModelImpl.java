/*
 * Sends the accept request for one booking and turns the JSON reply into a listener call.
 * acceptOrder builds an Observable whose subscriber runs on the io scheduler and passes a Callback
 * to OkhttpUtil.get. That callback emits the response body, and the observer reads code from it on
 * the main thread. Code 0 calls onAcceptOrderSuccess, code 10000 shows msg and calls
 * onAcceptOrderTokenError, and any other code only shows msg. A network failure ends in a toast
 * with no listener call.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AcceptOrderListener;
import com.dalridex.app.model.AcceptOrderModel;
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

public class AcceptOrderModelImpl implements AcceptOrderModel {
    @Override
    public void acceptOrder(final Map<String, String> params, final AcceptOrderListener listener) {
        // observeOn with delayError false and a buffer of 100 delivers an error at once, ahead of
        // queued items; only one item is ever emitted per request.
        Observable.create(new AcceptOrderSubscriber(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AcceptOrderObserver(this, listener));
    }

    static class AcceptOrderObserver implements Observer<String> {
        final AcceptOrderModelImpl impl;
        final AcceptOrderListener listener;

        AcceptOrderObserver(AcceptOrderModelImpl impl, AcceptOrderListener listener) {
            this.impl = impl;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String s) {
            if (StringUtils.isNotBlank(s)) {
                try {
                    JSONObject jsonResult = JSON.parseObject(s);
                    // fastjson's getIntValue gives 0 when code is missing, so a reply without code
                    // is taken as success.
                    int code = jsonResult.getIntValue("code");
                    if (code == 0) {
                        listener.onAcceptOrderSuccess();
                    } else if (code == 10000) {
                        UIUtils.showToast(jsonResult.getString("msg"));
                        listener.onAcceptOrderTokenError();
                    } else {
                        UIUtils.showToast(jsonResult.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse failures are only printed: no toast appears and the listener gets no
                    // call.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Reached on an IOException from the callback; only a toast is shown and the listener
            // is not told.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    static class AcceptOrderSubscriber implements ObservableOnSubscribe<String> {
        final AcceptOrderModelImpl impl;
        final Map<String, String> params;

        AcceptOrderSubscriber(AcceptOrderModelImpl impl, Map<String, String> params) {
            this.impl = impl;
            this.params = params;
        }

        @Override
        public void subscribe(ObservableEmitter<String> emitter) {
            // Token and serial are appended to the query exactly as given. A missing key becomes the
            // literal text "null" in the URL.
            OkhttpUtil.get("https://api.example/v1/merchant/serial/accepted?token="
                    + params.get("userToken") + "&serial=" + params.get("serial"),
                    new AcceptOrderCallback(this, emitter));
        }
    }

    static class AcceptOrderCallback implements Callback {
        final AcceptOrderSubscriber source;
        final ObservableEmitter<String> emitter;

        AcceptOrderCallback(AcceptOrderSubscriber source, ObservableEmitter<String> emitter) {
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
                // string() reads the whole body and closes it, so only the other branch has to
                // close the response explicitly.
                String rs = response.body().string();
                // A blank body emits nothing and the stream is not completed, so the observer gets
                // no call.
                if (StringUtils.isNotBlank(rs)) {
                    emitter.onNext(rs);
                    emitter.onComplete();
                }
            } else {
                // A non-2xx status is only logged. The emitter gets neither an item nor an error,
                // so no toast or listener call follows.
                UIUtils.setLogInfo("okhttp", "\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38");
                response.close();
            }
        }
    }
}
