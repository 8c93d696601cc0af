/*
 * Fetches the announcement history for a user token and hands the parsed items to a listener.
 * getAnnounceHistoryList builds an Observable whose subscriber starts an OkHttp GET on an io
 * thread. The callback pushes the raw body string into the emitter. The observer runs on the main
 * thread, parses the JSON envelope and routes by its "code" field. Each call builds a fresh chain,
 * so no state is shared between requests.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.AnnounceHistoryItem;
import com.dalridex.app.listener.AnnounceHistoryListener;
import com.dalridex.app.model.AnnounceHistoryModel;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class AnnounceHistoryModelImpl implements AnnounceHistoryModel {
    @Override
    public void getAnnounceHistoryList(final Map map, final AnnounceHistoryListener listener) {
        // The false argument means an error is not held back behind queued items; 100 is the
        // observeOn buffer size.
        Observable.create(new AnnounceHistorySubscriber(this, map)).subscribeOn(Schedulers.io())//事件在子线程中产生
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//消费在主线程中
                .subscribe(new AnnounceHistoryObserver(this, listener));
    }

    /**
     * Main-thread consumer: it receives one body string from the callback and turns it into
     * listener calls or toasts.
     */
    static class AnnounceHistoryObserver implements Observer {
        final AnnounceHistoryModelImpl model;
        final AnnounceHistoryListener listener;

        AnnounceHistoryObserver(AnnounceHistoryModelImpl model, AnnounceHistoryListener listener)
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
            // On a network failure only a generic toast is shown; the listener gets no call.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onNext(Object object)
        {
            // The Observer is raw, so items arrive as Object; the cast relies on the callback
            // emitting only Strings.
            onNext((String)object);
        }

        public void onNext(String result)
        {
            // A blank body is ignored with no toast and no listener call.
            if (StringUtils.isNotBlank(result))
            {
                try
                {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    // 0 means success, e.g.
                    // {"code":0,"data":[{"time":"t","id":"1","announcement":"a"}]} yields a
                    // one-item list in server order.
                    if (code == 0)
                    {
                        // If "data" is absent this is null, and the exception from size() is
                        // caught below, so the listener hears nothing.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List announceHistoryList = new ArrayList();
                        for (int n = 0; n < jsonArray.size(); n++)
                        {
                            JSONObject itemObject = jsonArray.getJSONObject(n);
                            AnnounceHistoryItem announceHistoryItem = new AnnounceHistoryItem();
                            // Each field is copied as a string; an absent key becomes null rather
                            // than failing.
                            announceHistoryItem.setTime(itemObject.getString("time"));
                            announceHistoryItem.setId(itemObject.getString("id"));
                            announceHistoryItem.setAnnouncement(itemObject.getString("announcement"));
                            announceHistoryList.add(announceHistoryItem);
                        }
                        this.listener.onAnnounceHistorySuccess(announceHistoryList);
                    }
                    else if (code == 10000)
                    {
                        // For 10000 the server message is shown first, then the listener's
                        // token-error callback runs.
                        UIUtils.showToast(jsonObject.getString("msg"));
                        this.listener.onAnnounceHistoryTokenError();
                    }
                    else
                    {
                        // Any other code only shows the server message.
                        UIUtils.showToast(jsonObject.getString("msg"));
                    }
                }
                catch (Exception exception)
                {
                    // Malformed JSON or a missing array ends here and is only printed.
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
     * Producer side: runs when the chain is subscribed on the io thread and hands the emitter to
     * the request callback.
     */
    static class AnnounceHistorySubscriber implements ObservableOnSubscribe {
        final AnnounceHistoryModelImpl model;
        final Map map;

        AnnounceHistorySubscriber(AnnounceHistoryModelImpl model, Map map)
        {
            this.model = model;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter observableEmitter)
        {
            // If "userToken" is missing, concatenation puts the text "null" into the query.
            OkhttpUtil.get("https://api.merchant-backend.example/v1/merchant/store/notice/history?token="+(String)this.map.get("userToken"), new AnnounceHistoryCallback(this, observableEmitter));
        }
    }

    /**
     * Bridges OkHttp to Rx: a non-blank body becomes one onNext followed by onComplete, and an
     * IOException becomes onError.
     */
    static class AnnounceHistoryCallback implements Callback {
        final AnnounceHistorySubscriber outer;
        final ObservableEmitter observableEmitter;

        AnnounceHistoryCallback(AnnounceHistorySubscriber outer, ObservableEmitter observableEmitter)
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
                // string() reads and closes the body, so only the other branch closes the response
                // explicitly.
                String str = response.body().string();
                if (StringUtils.isNotBlank(str))
                {
                    this.observableEmitter.onNext(str);
                    this.observableEmitter.onComplete();
                }
            }
            else
            {
                // A non-successful status is logged and the response closed; the emitter receives
                // no signal in this branch.
                UIUtils.setLogInfo("okhttp", "服务器数据异常");
                response.close();
            }
        }
    }
}
