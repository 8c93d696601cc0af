/*
 * Fetches a merchant notice message over HTTP and delivers it to a NoticeInfoListener on the
 * Android main thread. getNoticeInfo builds an RxJava chain in which NoticeInfoSubscriber starts
 * an OkHttp GET on the io scheduler. NoticeInfoCallback pushes the raw response body into the
 * emitter. NoticeInfoObserver then parses the JSON envelope and picks a listener method or a toast
 * from its code field. The params map is read only when the request URL is built, and the listener
 * is held only by the observer.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.NoticeInfoListener;
import com.dalridex.app.model.NoticeInfoModel;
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

public class NoticeInfoModelImpl implements NoticeInfoModel {

    @Override
    public void getNoticeInfo(final Map params, final NoticeInfoListener listener) {
        // Subscribing starts the request at once on an io thread; observeOn with delayError false
        // and a buffer of 100 moves every observer call onto the main thread, where the toasts and
        // listener callbacks run.
        Observable
                .create(new NoticeInfoSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new NoticeInfoObserver(this, listener));
    }

    /**
     * Turns the server's JSON envelope into one listener call or a toast; it holds no state
     * besides the listener.
     */
    static class NoticeInfoObserver implements Observer<String> {
        final NoticeInfoModelImpl model;
        final NoticeInfoListener listener;

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // Reached for transport failures forwarded by the callback; only a generic failure
            // toast is shown and the listener is not notified.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
        }

        NoticeInfoObserver(NoticeInfoModelImpl noticeInfoModelImpl, NoticeInfoListener noticeInfoListener) {
            this.model = noticeInfoModelImpl;
            this.listener = noticeInfoListener;
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            String message;
            // A blank response produces no toast and no listener call.
            if (StringUtils.isNotBlank(response)) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    int code = result.getIntValue("code");
                    // Code 0 is success and the text comes from data.message, so a response
                    // without a data object throws and lands in the catch below.
                    if (code == 0) {
                        message = result.getJSONObject("data").getString("message");
                        this.listener.onNoticeInfoSuccess(message);
                    } else if (code == 10000) {
                        UIUtils.showToast(result.getString("msg"));
                        this.listener.onNoticeInfoTokenError();
                    } else {
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing field is only printed, so the listener hears
                    // nothing in that case.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the request when the Observable is subscribed; a missing userToken entry is
     * concatenated into the query as the text null.
     */
    static class NoticeInfoSubscriber implements ObservableOnSubscribe<String> {
        final NoticeInfoModelImpl model;
        final Map params;

        NoticeInfoSubscriber(NoticeInfoModelImpl noticeInfoModelImpl, Map map) {
            this.model = noticeInfoModelImpl;
            this.params = map;
        }

        @Override // io.reactivex.ObservableOnSubscribe
        public void subscribe(ObservableEmitter<String> emitter) {
            OkhttpUtil.get("https://api.merchant.example/v1/merchant/inform/notice?token=" + this.params.get("userToken") + "&platform=1", new NoticeInfoCallback(this, emitter));
        }
    }

    /**
     * Bridges OkHttp's asynchronous callback to the Rx emitter; it runs on an OkHttp thread, and
     * the observeOn step hands its signals to the main thread.
     */
    static class NoticeInfoCallback implements Callback {
        final ObservableEmitter emitter;
        final NoticeInfoSubscriber source;

        NoticeInfoCallback(NoticeInfoSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        /**
         * A transport failure is logged and passed to the emitter as an error.
         */
        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo("okhttp", "failed");
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            // A successful, non-blank body is emitted once and the stream is then completed, so
            // the observer gets at most one item.
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                    return;
                }
                return;
            }
            UIUtils.setLogInfo("okhttp", "服务器数据异常");
            // The response is closed here because its body is never read on this path.
            response.close();
        }
    }
}
