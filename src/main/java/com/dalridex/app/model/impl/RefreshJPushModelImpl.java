/*
 * Sends the user's push id and login token to the server, and shows the server's message when the
 * reply code is not 0. refreshJPush subscribes RefreshJPushSubscriber on the io scheduler, and
 * that subscriber posts a form with "token" and "jPushId" taken from the params map.
 * RefreshJPushObserver reads the reply on the main thread. Nothing is returned to the caller, and
 * a network failure shows the generic failure toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.model.RefreshJPushModel;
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

public class RefreshJPushModelImpl implements RefreshJPushModel {

    /**
     * Fire-and-forget: the caller cannot learn the outcome, which shows up only as toasts. In
     * observeOn, false means an error is not delayed behind queued items, and 100 is the buffer
     * size.
     */
    @Override
    public void refreshJPush(final Map params) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new RefreshJPushSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new RefreshJPushObserver(this));
    }

    /**
     * Reads the push id refresh reply. There is no listener, so only a failure message is shown.
     */
    static class RefreshJPushObserver implements Observer<String> {
        final RefreshJPushModelImpl model;

        RefreshJPushObserver(RefreshJPushModelImpl refreshJPushModelImpl) {
            this.model = refreshJPushModelImpl;
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // Reached when the POST fails at the network level or when subscribe throws, for
            // example on a cast failure.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            if (StringUtils.isNotBlank(response)) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    // Code 0 is a silent success. Every other code only shows the server's "msg",
                    // and a code of 10000 gets no separate handling here.
                    if (result.getIntValue("code") != 0) {
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    // A body that is not a JSON object is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    static class RefreshJPushSubscriber implements ObservableOnSubscribe<String> {
        final RefreshJPushModelImpl model;
        final Map params;

        RefreshJPushSubscriber(final RefreshJPushModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
            // Both form values are cast to String from the map. A non-String value throws inside
            // subscribe and reaches onError, which shows the failure toast.
            OkhttpUtil.post("https://backend.example/v1/merchant/user/push/refresh", new FormBody.Builder().add("token", (String) this.params.get("userToken")).add("jPushId", (String) this.params.get("jPushId")), new Callback() {
                public void onFailure(final Call call, final IOException ex) {
                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    // Forwards the network failure so the observer shows its failure toast.
                    observableEmitter.onError(ex);
                }
            
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Only a 2xx reply with a nonblank body is emitted. Another status is only
                    // logged, and the emitter is left without onNext or onComplete.
                    if (response.isSuccessful()) {
                        final String string = response.body().string();
                        if (StringUtils.isNotBlank(string)) {
                            observableEmitter.onNext(string);
                            observableEmitter.onComplete();
                        }
                    }
                    else {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                        response.close();
                    }
                }
            });
        }
    }
}
