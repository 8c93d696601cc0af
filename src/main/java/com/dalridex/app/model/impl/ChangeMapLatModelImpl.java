/*
 * Converts a longitude/latitude pair through the Baidu map coordinate conversion service and
 * returns the converted pair to a listener. changeMapLat subscribes on an io thread, where the
 * subscriber sends the GET and its callback emits the body string. The main-thread observer checks
 * "status" and reads the first entry of "result". No user token is sent, and a non-zero status
 * produces no toast and no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ChangeMapLatListener;
import com.dalridex.app.model.ChangeMapLatModel;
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

public class ChangeMapLatModelImpl implements ChangeMapLatModel {
    @Override
    public void changeMapLat(final Map map, final ChangeMapLatListener listener) {
        // The false argument delivers errors without waiting for queued items; 100 is the
        // observeOn buffer size.
        Observable.create(new ChangeMapLatSubscriber(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new ChangeMapLatObserver(this, listener));
    }

    /**
     * Main-thread consumer of the single response body.
     */
    static class ChangeMapLatObserver implements Observer {
        final ChangeMapLatModelImpl model;
        final ChangeMapLatListener listener;

        ChangeMapLatObserver(ChangeMapLatModelImpl model, ChangeMapLatListener listener)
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
            // A network failure only toasts; the listener is not called.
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
            if (StringUtils.isNotBlank(result))
            {
                try
                {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // This response reports "status", not "code"; any non-zero value falls through
                    // silently.
                    if (jsonObject.getIntValue("status") == 0)
                    {
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        // Only the first converted point is used, e.g.
                        // "result":[{"x":"116.4","y":"39.9"}] calls
                        // onChangeMapLatSuccess("39.9","116.4"), with y passed before x.
                        JSONObject pointObject = resultArray.getJSONObject(0);
                        String y = pointObject.getString("y");
                        String x = pointObject.getString("x");
                        this.listener.onChangeMapLatSuccess(y, x);
                    }
                }
                catch (Exception exception)
                {
                    // An empty "result" array or malformed JSON lands here and is only printed.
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
     * Reads the "longtitude" and "latitude" keys from the caller's map on the io thread.
     */
    static class ChangeMapLatSubscriber implements ObservableOnSubscribe {
        final ChangeMapLatModelImpl model;
        final Map map;

        ChangeMapLatSubscriber(ChangeMapLatModelImpl model, Map map)
        {
            this.model = model;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter observableEmitter)
        {
            // The coordinates go longitude first, then latitude, comma-separated; a missing key
            // becomes the text "null" in the URL.
            OkhttpUtil.get("http://api.map.baidu.com/geoconv/v1/?coords=" + (String)this.map.get("longtitude") + "," + (String)this.map.get("latitude") + "&from=5&to=3&ak=YOUR_BAIDU_AK&output=json&mcode=YOUR_BAIDU_MCODE", new ChangeMapLatCallback(this, observableEmitter));
        }
    }

    /**
     * A non-blank body becomes onNext followed by onComplete, and an IOException becomes onError.
     */
    static class ChangeMapLatCallback implements Callback {
        final ChangeMapLatSubscriber outer;
        final ObservableEmitter observableEmitter;

        ChangeMapLatCallback(ChangeMapLatSubscriber outer, ObservableEmitter observableEmitter)
        {
            this.outer = outer;
            this.observableEmitter = observableEmitter;
        }

        @Override
        public void onFailure(Call call, IOException e)
        {
            UIUtils.setLogInfo("okhttp", "failed");
            this.observableEmitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            if (response.isSuccessful())
            {
                // string() consumes and closes the body.
                String str = response.body().string();
                if (StringUtils.isNotBlank(str))
                {
                    this.observableEmitter.onNext(str);
                    this.observableEmitter.onComplete();
                }
            }
            else
            {
                // A non-successful status is logged and the response closed without signalling the
                // emitter.
                UIUtils.setLogInfo("okhttp", "服务器数据异常");
                response.close();
            }
        }
    }
}
