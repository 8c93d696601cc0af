/*
 * Saves the store's order settings as a form POST and reports the result to an
 * UpdateOrderSettingListener. updateOrderSetting builds an Observable in which
 * UpdateOrderSettingSubscriber builds the form from the params map on the io scheduler.
 * UpdateOrderSettingCallback then emits the reply body or a network error, and
 * UpdateOrderSettingObserver reads the code field on the main thread. The map must hold userToken,
 * serialSwitch and isTabSwitch as strings, plus the six balcony, time and people values when
 * isTabSwitch is "false". Each call makes one request and keeps no state between calls.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.model.UpdateOrderSettingModel;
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

public class UpdateOrderSettingModelImpl implements UpdateOrderSettingModel {

    /**
     * The chain is built and subscribed in one step, so the request starts as soon as this method
     * is called. Only one body is ever emitted per call.
     */
    @Override
    public void updateOrderSetting(final Map params, final UpdateOrderSettingListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UpdateOrderSettingSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UpdateOrderSettingObserver(this, listener));
    }

    /**
     * Routes the reply to the listener according to its code field; the data is not read.
     */
    static class UpdateOrderSettingObserver implements Observer<String> {
        final UpdateOrderSettingModelImpl model;
        final UpdateOrderSettingListener listener;

        UpdateOrderSettingObserver(UpdateOrderSettingModelImpl updateOrderSettingModelImpl, UpdateOrderSettingListener updateOrderSettingListener) {
            this.model = updateOrderSettingModelImpl;
            this.listener = updateOrderSettingListener;
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // The listener is not notified of network failures, so the caller sees only this
            // toast.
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
                    // A missing code reads as 0 and counts as success. A body that does not parse
                    // as a JSON object goes to the catch, and no callback runs.
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        this.listener.onUpdateOrderSettingSuccess();
                    } else if (code == 10000) {
                        UIUtils.showToast(result.getString("msg"));
                        this.listener.onUpdateOrderSettingTokenError();
                    } else {
                        // Other codes show the message only, so the listener hears nothing about a
                        // rejected setting.
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class UpdateOrderSettingSubscriber implements ObservableOnSubscribe {
        final UpdateOrderSettingModelImpl model;
        final Map params;
    
        UpdateOrderSettingSubscriber(final UpdateOrderSettingModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter emitter) {
            // Fields are added in the order they appear below, and that is their order in the
            // posted form.
            final FormBody.Builder builder = new FormBody.Builder();
            // Every value is cast to String, so numeric settings must already be strings in the map.
            builder.add("token", (String) this.params.get("userToken"));
            builder.add("serialSwitch", (String) this.params.get("serialSwitch"));
            // isTabSwitch must be present, or equals throws. Only the exact string "false" adds the
            // six balcony, time and people fields. Any other value sends just token and serialSwitch.
            if (((String)this.params.get("isTabSwitch")).equals("false")) {
                // For isTabSwitch "false" the form has eight fields: token, serialSwitch and these
                // six.
                builder.add("balconySwitch", (String) this.params.get("balconySwitch"));
                builder.add("timeSwitch", (String) this.params.get("timeSwitch"));
                builder.add("timeRange", (String) this.params.get("timeRange"));
                builder.add("peopleSwitch", (String) this.params.get("peopleSwitch"));
                builder.add("peopleMax", (String) this.params.get("peopleMax"));
                builder.add("peopleMin", (String) this.params.get("peopleMin"));
            }
            // The callback holds this subscription's emitter, so the reply flows back into the
            // same Observable.
            OkhttpUtil.post("https://api.merchant-service.example/v2/merchant/store/setting/modify", builder, new UpdateOrderSettingCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class UpdateOrderSettingCallback implements Callback {
        final ObservableEmitter emitter;
        final UpdateOrderSettingSubscriber source;

        UpdateOrderSettingCallback(UpdateOrderSettingSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            // This error reaches UpdateOrderSettingObserver.onError, the only path that shows the
            // network failure toast.
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                // string() buffers and closes the body, so this branch needs no explicit close.
                String body = response.body().string();
                // A blank successful body emits nothing, not even completion, so neither the
                // observer nor the listener hears back.
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // A non-2xx status is logged and closed without touching the emitter, so the user sees
            // no toast for it.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
