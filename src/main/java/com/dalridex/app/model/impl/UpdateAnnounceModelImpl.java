/*
 * Sends a new store notice as a form POST and reports the outcome to an UpdateAnnounceListener.
 * updateAnnounce builds an Observable whose UpdateAnnounceSubscriber posts the token and notice
 * text on the io scheduler. UpdateAnnounceCallback turns the HTTP reply into one emitted body or
 * an error, and UpdateAnnounceObserver reads that body on the main thread. Each call to
 * updateAnnounce makes one request and keeps no state between calls.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UpdateAnnounceListener;
import com.dalridex.app.model.UpdateAnnounceModel;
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

public class UpdateAnnounceModelImpl implements UpdateAnnounceModel {

    /**
     * The false flag lets an error reach the observer without waiting for queued items, and 100 is
     * the buffer size for items waiting to reach the main thread.
     */
    @Override
    public void updateAnnounce(final Map params, final UpdateAnnounceListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UpdateAnnounceSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UpdateAnnounceObserver(this, listener));
    }

    /**
     * Routes the reply to the listener according to its code field; the data is not read.
     */
    static class UpdateAnnounceObserver implements Observer<String> {
        final UpdateAnnounceModelImpl model;
        final UpdateAnnounceListener listener;

        UpdateAnnounceObserver(UpdateAnnounceModelImpl updateAnnounceModelImpl, UpdateAnnounceListener updateAnnounceListener) {
            this.model = updateAnnounceModelImpl;
            this.listener = updateAnnounceListener;
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // This is reached only through UpdateAnnounceCallback.onFailure. The listener is not
            // told, so the caller sees only the toast.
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
                    // A missing code field reads as 0, so a JSON body without it counts as
                    // success. Text that is not a JSON object throws into the catch below, and the
                    // listener gets no callback.
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        this.listener.onUpdateAnnounceSuccess();
                    } else if (code == 10000) {
                        UIUtils.showToast(result.getString("msg"));
                        this.listener.onUpdateAnnounceTokenError();
                    } else {
                        // Any other code only shows the server message and never calls the
                        // listener.
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class UpdateAnnounceSubscriber implements ObservableOnSubscribe {
        final UpdateAnnounceModelImpl model;
        final Map params;
    
        UpdateAnnounceSubscriber(final UpdateAnnounceModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter emitter) {
            // Both values are cast to String. Any other type throws ClassCastException before a
            // request is built. Replies go to UpdateAnnounceCallback.
            final FormBody.Builder builder = new FormBody.Builder().add("token", (String) this.params.get("userToken")).add("newNotice", (String) this.params.get("newNotice"));
            OkhttpUtil.post("https://api.merchant-service.example/v1/merchant/store/notice/modify", builder, new UpdateAnnounceCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class UpdateAnnounceCallback implements Callback {
        final ObservableEmitter emitter;
        final UpdateAnnounceSubscriber source;

        UpdateAnnounceCallback(UpdateAnnounceSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            // The error travels to UpdateAnnounceObserver.onError on the main thread, which shows
            // the failure toast.
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so only the unsuccessful branch
                // below has to close the response itself.
                String body = response.body().string();
                // A successful reply with a blank body emits neither a value nor completion, so
                // the observer gets no event at all.
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // A non-2xx status is only logged. The emitter is not touched, so neither the onError
            // toast nor any listener callback runs.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
