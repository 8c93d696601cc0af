/*
 * Resets a merchant user's password by posting the phone number, new password and verification
 * code, and reports success to a ResetPsdListener. resetPsd wires ResetPsdSubscriber, which makes
 * the POST when the chain is subscribed, to ResetPsdObserver, which reads the JSON reply on the
 * main thread. A reply code of 0 calls onResetPsdSuccess. Every other code and every network
 * failure ends only in a toast, and no listener method is called.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ResetPsdListener;
import com.dalridex.app.model.ResetPsdModel;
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

public class ResetPsdModelImpl implements ResetPsdModel {

    /**
     * Returns immediately. If the listener is called at all, it is called later on the main
     * thread. In observeOn, false means an error is not held back, and 100 is the buffer size.
     */
    @Override
    public void resetPsd(final Map params, final ResetPsdListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new ResetPsdSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new ResetPsdObserver(this, listener));
    }

    /**
     * Reports a successful password reset; any other code (such as a wrong SMS code) only shows the
     * message.
     */
    static class ResetPsdObserver implements Observer<String> {
        final ResetPsdModelImpl model;
        final ResetPsdListener listener;

        ResetPsdObserver(ResetPsdModelImpl resetPsdModelImpl, ResetPsdListener resetPsdListener) {
            this.model = resetPsdModelImpl;
            this.listener = resetPsdListener;
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // Covers network failure and any exception thrown in ResetPsdSubscriber.subscribe. The
            // listener is not called.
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
                    // Only code 0 counts as success. Unlike the order lists, code 10000 gets no
                    // separate handling.
                    if (result.getIntValue("code") == 0) {
                        this.listener.onResetPsdSuccess();
                    } else {
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed is only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        }
    }

    static class ResetPsdSubscriber implements ObservableOnSubscribe<String> {
        final ResetPsdModelImpl model;
        final Map params;

        ResetPsdSubscriber(final ResetPsdModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
            // The params map must hold "phoneNumber", "newPassWord" and "code" as strings. Each is
            // cast and added as a form field, and a non-String value throws, which reaches
            // onError.
            OkhttpUtil.post("https://backend.example/v1/merchant/user/reset", new FormBody.Builder().add("phoneNumber", (String) this.params.get("phoneNumber")).add("newPassWord", (String) this.params.get("newPassWord")).add("code", (String) this.params.get("code")), new Callback() {
                public void onFailure(final Call call, final IOException ex) {
                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    observableEmitter.onError(ex);
                }
            
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Only a 2xx reply with a nonblank body is emitted, then the emitter
                    // completes. string() also closes the body.
                    if (response.isSuccessful()) {
                        final String string = response.body().string();
                        if (StringUtils.isNotBlank(string)) {
                            observableEmitter.onNext(string);
                            observableEmitter.onComplete();
                        }
                    }
                    else {
                        // Other statuses are logged and the response is closed without any emitter
                        // event, so no toast appears.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                        response.close();
                    }
                }
            });
        }
    }
}
