/*
 * Sends a GET request with a token and an id taken from a map, and reports the JSON result to a
 * listener. useAnnounceHistory wraps the request in an Observable: the subscriber starts the
 * OkHttp call, and the callback pushes the response body into the emitter. The observer then reads
 * "code" on the main thread. A code of 0 reports success, 10000 shows the server message and
 * reports a token error, and any other code only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UseAnnounceHistoryListener;
import com.dalridex.app.model.UseAnnounceHistoryModel;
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

public class UseAnnounceHistoryModelImpl implements UseAnnounceHistoryModel{
    @Override
    public void useAnnounceHistory(final Map map, final UseAnnounceHistoryListener useAnnounceHistoryListener) {

        // The request is set up on the io scheduler and results are delivered on the main thread,
        // because the observer shows toasts and calls the listener; delayError is false and the
        // buffer holds 100 items.
        Observable.create(new UseAnnounceHistorySubscriber(this, map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UseAnnounceHistoryObserver(this, useAnnounceHistoryListener));
    }

    static class UseAnnounceHistoryObserver implements Observer<String> {
        final UseAnnounceHistoryModelImpl outer;
        final UseAnnounceHistoryListener listener;

        UseAnnounceHistoryObserver(UseAnnounceHistoryModelImpl outer, UseAnnounceHistoryListener listener) {
            this.outer = outer;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String str) {
            // A blank payload is ignored, and parse failures are only printed, so in both cases
            // the listener is not called.
            if (StringUtils.isNotBlank(str)) {
                try {
                    JSONObject jSONObject = JSON.parseObject(str);
                    // getIntValue returns 0 when "code" is missing, so a body without a code is
                    // treated as success.
                    int code = jSONObject.getIntValue("code");
                    if (code == 0) {
                        this.listener.onUseAnnounceHistorySuccess();
                    } else if (code == 10000) {
                        UIUtils.showToast(jSONObject.getString("msg"));
                        this.listener.onUseAnnounceHistoryTokenError();
                    } else {
                        UIUtils.showToast(jSONObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Throwable th) {
            // Any error in the chain, including the IOException passed on by onFailure, shows a
            // fixed failure message, and the listener is not notified.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    static class UseAnnounceHistorySubscriber implements ObservableOnSubscribe<String> {
        final UseAnnounceHistoryModelImpl outer;
        final Map map;

        UseAnnounceHistorySubscriber(UseAnnounceHistoryModelImpl outer, Map map) {
            this.outer = outer;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            // The map must hold String values under "userToken" and "id", because they are cast
            // before being appended as query parameters; a non-String value throws here, inside
            // Observable.create, which routes it to onError.
            OkhttpUtil.get("https://api.merchant.example/v1/merchant/store/notice/history/use?token=" + (String) map.get("userToken") + "&id=" + (String) map.get("id"), new UseAnnounceHistoryCallback(this, observableEmitter));
        }
    }

    static class UseAnnounceHistoryCallback implements Callback {
        final UseAnnounceHistorySubscriber outer;
        final ObservableEmitter<String> emitter;

        UseAnnounceHistoryCallback(UseAnnounceHistorySubscriber outer, ObservableEmitter<String> emitter) {
            this.outer = outer;
            this.emitter = emitter;
        }

        /**
         * A network failure is logged and passed to the emitter as an error.
         */
        @Override
        public void onFailure(Call call, IOException iOException) {
            UIUtils.setLogInfo("okhttp", "failed");
            this.emitter.onError(iOException);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Only a successful response with a non-blank body is emitted, followed by onComplete;
            // an unsuccessful response is logged and closed without calling the emitter.
            if (response.isSuccessful()) {
                String string = response.body().string();
                if (StringUtils.isNotBlank(string)) {
                    this.emitter.onNext(string);
                    this.emitter.onComplete();
                }
            } else {
                UIUtils.setLogInfo("okhttp", "服务器数据异常");
                response.close();
            }
        }
    }
}
