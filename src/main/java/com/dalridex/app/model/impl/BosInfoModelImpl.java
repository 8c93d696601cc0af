/*
 * Fetches four string values (ak, sk, videoBuck, picBuck) for a user token and passes them to a
 * listener. getBosInfo subscribes on an io thread, where the subscriber starts an OkHttp GET whose
 * callback emits the body string. The observer, on the main thread, reads the JSON "code". On
 * success it takes the values from the "data" object for onBosInfoSuccess. Network failures and
 * server messages surface as toasts, and code 10000 also reaches the token-error callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.model.BosInfoModel;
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

public class BosInfoModelImpl implements BosInfoModel {
    @Override
    public void getBosInfo(final Map map, final BosInfoListener listener) {
        // The false argument delivers errors without waiting for queued items; 100 is the
        // observeOn buffer size.
        Observable.create(new BosInfoSubscriber(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new BosInfoObserver(this, listener));
    }

    /**
     * Main-thread consumer of the one body string emitted per request.
     */
    static class BosInfoObserver implements Observer {
        final BosInfoModelImpl model;
        final BosInfoListener listener;

        BosInfoObserver(BosInfoModelImpl model, BosInfoListener listener)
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
            // A network failure only shows a toast; the listener is not called.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onNext(Object object)
        {
            // The raw Observer receives Object; the cast relies on the callback emitting only
            // Strings.
            onNext((String)object);
        }

        public void onNext(String result)
        {
            // A blank body produces no toast and no callback.
            if (StringUtils.isNotBlank(result))
            {
                try
                {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    // "data" must be an object here, e.g.
                    // {"code":0,"data":{"ak":"a","sk":"s","videoBuck":"v","picBuck":"p"}} calls
                    // onBosInfoSuccess("a","s","v","p"); a missing key arrives as null.
                    if (code == 0)
                    {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String ak = dataObject.getString("ak");
                        String sk = dataObject.getString("sk");
                        String videoBuck = dataObject.getString("videoBuck");
                        String picBuck = dataObject.getString("picBuck");
                        this.listener.onBosInfoSuccess(ak, sk, videoBuck, picBuck);
                    }
                    else if (code == 10000)
                    {
                        // The listener is told before the server message is toasted.
                        this.listener.onBosInfoTokenError();
                        UIUtils.showToast(jsonObject.getString("msg"));
                    }
                    else
                    {
                        // Other codes only show the server message.
                        UIUtils.showToast(jsonObject.getString("msg"));
                    }
                }
                catch (Exception exception)
                {
                    // Malformed JSON or a missing "data" object ends here and is only printed;
                    // nothing reaches the listener.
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
     * Runs on the io thread when subscribed and builds the request URL from the caller's
     * "userToken" entry.
     */
    static class BosInfoSubscriber implements ObservableOnSubscribe {
        final BosInfoModelImpl model;
        final Map map;

        BosInfoSubscriber(BosInfoModelImpl model, Map map)
        {
            this.model = model;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter observableEmitter)
        {
            // A missing token is concatenated as the text "null".
            OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/baidu/access?token=" + (String)this.map.get("userToken"), new BosInfoCallback(this, observableEmitter));
        }
    }

    /**
     * Turns the OkHttp result into Rx signals: a non-blank body gives onNext then onComplete, and
     * an IOException gives onError.
     */
    static class BosInfoCallback implements Callback {
        final BosInfoSubscriber outer;
        final ObservableEmitter observableEmitter;

        BosInfoCallback(BosInfoSubscriber outer, ObservableEmitter observableEmitter)
        {
            this.outer = outer;
            this.observableEmitter = observableEmitter;
        }

        @Override
        public void onFailure(Call call, IOException e)
        {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            this.observableEmitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            if (response.isSuccessful())
            {
                // string() consumes and closes the body, so it can be read only once.
                String str = response.body().string();
                if (StringUtils.isNotBlank(str))
                {
                    this.observableEmitter.onNext(str);
                    this.observableEmitter.onComplete();
                }
            }
            else
            {
                // A non-successful status is logged and the response closed, but the emitter is
                // not signalled.
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                response.close();
            }
        }
    }
}
