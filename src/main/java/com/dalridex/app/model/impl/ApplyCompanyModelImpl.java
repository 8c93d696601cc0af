/*
 * Sends a merchant business application as a form POST and reports the server's verdict to an
 * ApplyCompanyListener. applyCompany wraps the request in an RxJava Observable:
 * ApplyCompanySubscriber issues it on an io thread, ApplyCompanyCallback pushes the raw response
 * body into the emitter, and ApplyCompanyObserver parses it on the main thread. The observer
 * branches on the JSON code field. Code 0 calls the success callback, 10000 shows the server
 * message and calls the token-error callback, and any other code only shows the message. Network
 * failures arrive as onError and produce a generic failure toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ApplyCompanyListener;
import com.dalridex.app.model.ApplyCompanyModel;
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

public class ApplyCompanyModelImpl implements ApplyCompanyModel {
    @Override
    public void applyCompany(final Map map, final ApplyCompanyListener listener) {
        // Because of subscribeOn(io), the post call is made on an io thread. observeOn uses
        // delayError false and a buffer of 100, and moves onNext and onError to the main thread,
        // so the listener and the toasts run there.
        Observable.create(new ApplyCompanySubscriber(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new ApplyCompanyObserver(this, listener));
    }

    /**
     * The Observer is raw, so it receives Object values; at most one body string arrives per
     * request.
     */
    static class ApplyCompanyObserver implements Observer {
        final ApplyCompanyModelImpl model;
        final ApplyCompanyListener listener;

        ApplyCompanyObserver(ApplyCompanyModelImpl model, ApplyCompanyListener listener)
        {
            this.model = model;
            this.listener = listener;
        }

        @Override
        public void onComplete()
        {
        }

        @Override
        public void onError(Throwable e)
        {
            // An IOException passed on by the callback ends here and only shows the generic toast;
            // the listener gets no callback for it.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onNext(Object object)
        {
            // The cast sends the value to the String overload below; the emitter is only ever
            // given response body strings.
            onNext((String)object);
        }

        public void onNext(String result)
        {
            // A blank result triggers no toast and no listener call.
            if (StringUtils.isNotBlank(result))
            {
                try
                {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // fastjson's getIntValue returns 0 when "code" is missing, so a body without a
                    // code is treated as success.
                    int code = jsonObject.getIntValue("code");
                    if (code == 0)
                    {
                        this.listener.onApplyCompanySuccess();
                    }
                    else if (code == 10000)
                    {
                        UIUtils.showToast(jsonObject.getString("msg"));
                        // The message is shown before the listener reacts to the token error.
                        this.listener.onApplyCompanyTokenError();
                    }
                    else
                    {
                        UIUtils.showToast(jsonObject.getString("msg"));
                    }
                }
                catch (Exception exception)
                {
                    // A body that is not JSON only prints a stack trace; the listener is not
                    // called.
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void onSubscribe(Disposable disposable)
        {
        }
    }

    /**
     * Starts the request when the Observable is subscribed. It maps the keys userToken, mobile,
     * name and companyName to the form fields token, mobile, name and companyName.
     */
    static class ApplyCompanySubscriber implements ObservableOnSubscribe {
        final ApplyCompanyModelImpl model;
        final Map map;

        ApplyCompanySubscriber(ApplyCompanyModelImpl model, Map map)
        {
            this.model = model;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter observableEmitter)
        {
            // All four map entries must be present, because FormBody.Builder.add rejects a null value.
            // The builder, not a built body, is passed to OkhttpUtil.post.
            OkhttpUtil.post("https://api.merchant-backend.example/v1/merchant/business/apply", new FormBody.Builder().add("token", (String)this.map.get("userToken")).add("mobile", (String)this.map.get("mobile")).add("name", (String)this.map.get("name")).add("companyName", (String)this.map.get("companyName")), new ApplyCompanyCallback(this, observableEmitter));
        }
    }

    /**
     * Bridges OkHttp's asynchronous callback to the Rx emitter held from subscribe.
     */
    static class ApplyCompanyCallback implements Callback {
        final ApplyCompanySubscriber outer;
        final ObservableEmitter observableEmitter;

        ApplyCompanyCallback(ApplyCompanySubscriber outer, ObservableEmitter observableEmitter)
        {
            this.outer = outer;
            this.observableEmitter = observableEmitter;
        }

        @Override
        public void onFailure(Call call, IOException e)
        {
            UIUtils.setLogInfo("okhttp", "failed");
            // Forwarding the failure as onError is what lets the observer show the failure toast.
            this.observableEmitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            // isSuccessful is true only for HTTP codes 200 to 299.
            if (response.isSuccessful())
            {
                // string() reads the whole body into memory and closes it.
                String str = response.body().string();
                if (StringUtils.isNotBlank(str))
                {
                    // One value followed by completion, so each request yields at most one onNext.
                    this.observableEmitter.onNext(str);
                    this.observableEmitter.onComplete();
                }
            }
            else
            {
                // A non-2xx reply is only logged; the emitter gets neither a value nor an error,
                // so the user sees no message. Closing the response releases the connection.
                UIUtils.setLogInfo("okhttp", "服务器数据异常");
                response.close();
            }
        }
    }
}
