/*
 * Refreshes or validates the user's token with a GET request and tells a CheckTokenListener the
 * outcome. checkToken builds an Observable whose subscriber fires the request on an io thread. The
 * OkHttp callback feeds the body string to the emitter, and the observer parses it on the main
 * thread. A JSON code of 0 means success, 10000 shows the message and reports a token error, and
 * other codes only show the message. Transport failures become a generic failure toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.CheckTokenListener;
import com.dalridex.app.model.CheckTokenModel;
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

public class CheckTokenModelImpl implements CheckTokenModel {
    @Override
    public void checkToken(final Map map, final CheckTokenListener listener) {
        // The io scheduler carries the request; observeOn(mainThread, false, 100) delivers results
        // on the main thread without delaying errors.
        Observable.create(new CheckTokenSubscriber(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new CheckTokenObserver(this, listener));
    }

    /**
     * Consumes the single response string on the main thread and routes it by code.
     */
    static class CheckTokenObserver implements Observer {
        final CheckTokenModelImpl model;
        final CheckTokenListener listener;

        CheckTokenObserver(CheckTokenModelImpl model, CheckTokenListener listener)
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
            // Only a toast is shown here; CheckTokenListener is not told about network failures.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onNext(Object object)
        {
            // Raw Observer values are cast to String so the typed overload handles them.
            onNext((String)object);
        }

        public void onNext(String result)
        {
            // A blank string is ignored without any callback.
            if (StringUtils.isNotBlank(result))
            {
                try
                {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // When the "code" key is absent, getIntValue yields 0 and the success branch
                    // runs.
                    int code = jsonObject.getIntValue("code");
                    if (code == 0)
                    {
                        this.listener.onCheckTokenSuccess();
                    }
                    else if (code == 10000)
                    {
                        UIUtils.showToast(jsonObject.getString("msg"));
                        // The toast comes first, then the token-error callback.
                        this.listener.onCheckTokenTokenError();
                    }
                    else
                    {
                        UIUtils.showToast(jsonObject.getString("msg"));
                    }
                }
                catch (Exception exception)
                {
                    // Parse failures are printed only; no listener method runs.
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
     * The request is built from the userToken entry of the map when the Observable is subscribed.
     */
    static class CheckTokenSubscriber implements ObservableOnSubscribe {
        final CheckTokenModelImpl model;
        final Map map;

        CheckTokenSubscriber(CheckTokenModelImpl model, Map map)
        {
            this.model = model;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter observableEmitter)
        {
            // The token is appended unencoded. If "userToken" is absent, the query carries the text
            // "null".
            OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/user/refresh?token="+(String)this.map.get("userToken"), new CheckTokenCallback(this, observableEmitter));
        }
    }

    /**
     * Turns the OkHttp outcome into emitter signals for CheckTokenObserver.
     */
    static class CheckTokenCallback implements Callback {
        final CheckTokenSubscriber outer;
        final ObservableEmitter observableEmitter;

        CheckTokenCallback(CheckTokenSubscriber outer, ObservableEmitter observableEmitter)
        {
            this.outer = outer;
            this.observableEmitter = observableEmitter;
        }

        @Override
        public void onFailure(Call call, IOException e)
        {
            UIUtils.setLogInfo("okhttp", "failed");
            // The IOException becomes onError downstream.
            this.observableEmitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            // Only 2xx statuses reach the body-reading branch.
            if (response.isSuccessful())
            {
                // string() consumes and closes the body, so it can be read only once.
                String str = response.body().string();
                if (StringUtils.isNotBlank(str))
                {
                    // A non-blank body is emitted once and the stream completes; a blank body
                    // emits nothing.
                    this.observableEmitter.onNext(str);
                    this.observableEmitter.onComplete();
                }
            }
            else
            {
                // For non-2xx replies the failure is only logged, and the observer receives
                // nothing. The response is closed to free the connection.
                UIUtils.setLogInfo("okhttp", "服务器数据异常");
                response.close();
            }
        }
    }
}
