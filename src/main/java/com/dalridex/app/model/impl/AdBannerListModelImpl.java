/*
 * Fetches the banner list and passes the image urls to the listener. The subscriber sends the
 * request on the io scheduler, the callback emits the 2xx body once and completes, and the
 * observer parses it on the main thread. The observer then picks the listener call from code. The
 * banners sit directly under data as an array, with one img field read per element.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AdBannerListListener;
import com.dalridex.app.model.AdBannerListModel;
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

public class AdBannerListModelImpl implements AdBannerListModel {
    @Override
    public void getAdBannerList(final Map<String, String> params, final AdBannerListListener listener) {
        // observeOn moves the observer, and so every listener call, onto the main thread.
        Observable.create(new AdBannerListSubscriber(this, params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new AdBannerListObserver(this, listener));
    }

    /**
     * Turns the banner list response into the list of banner image urls.
     */
    static class AdBannerListObserver implements Observer<String> {
        final AdBannerListModelImpl impl;
        final AdBannerListListener listener;

        AdBannerListObserver(AdBannerListModelImpl impl, AdBannerListListener listener) {
            this.impl = impl;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String s) {
            if (StringUtils.isNotBlank(s)) {
                try {
                    JSONObject jsonResult = JSON.parseObject(s);
                    // A reply without code reads as 0 via getIntValue and is parsed as a success.
                    int code = jsonResult.getIntValue("code");
                    if (code == 0) {
                        // If data is missing, getJSONArray returns null and size() throws inside
                        // the try, so no listener call happens.
                        JSONArray jsonArray = jsonResult.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // An element without img adds a null url rather than being skipped;
                            // the urls keep the server's order.
                            list.add(jsonArray.getJSONObject(i).getString("img"));
                        }
                        // An empty data array still calls onAdBannerListSuccess, with an empty
                        // list.
                        listener.onAdBannerListSuccess(list);
                    } else if (code == 10000) {
                        UIUtils.showToast(jsonResult.getString("msg"));
                        listener.onAdBannerListTokenError();
                    } else {
                        UIUtils.showToast(jsonResult.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Only reached on an IOException from the callback; the listener hears nothing.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Keeps a reference to the caller's map, not a copy, and reads userToken from it on the io
     * thread.
     */
    static class AdBannerListSubscriber implements ObservableOnSubscribe<String> {
        final AdBannerListModelImpl impl;
        final Map<String, String> params;

        AdBannerListSubscriber(AdBannerListModelImpl impl, Map<String, String> params) {
            this.impl = impl;
            this.params = params;
        }

        @Override
        public void subscribe(ObservableEmitter<String> emitter) {
            // Only the token is sent; if userToken is absent, the text "null" is appended.
            OkhttpUtil.get("https://api.example/v1/merchant/banner/list?token=" + params.get("userToken"),
                    new AdBannerListCallback(this, emitter));
        }
    }

    /**
     * A 2xx non-blank body becomes one onNext followed by onComplete, and an IOException becomes
     * onError.
     */
    static class AdBannerListCallback implements Callback {
        final AdBannerListSubscriber source;
        final ObservableEmitter<String> emitter;

        AdBannerListCallback(AdBannerListSubscriber source, ObservableEmitter<String> emitter) {
            this.source = source;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo("okhttp", "failed");
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                // string() reads and closes the body in one step, so this branch needs no close.
                String rs = response.body().string();
                if (StringUtils.isNotBlank(rs)) {
                    emitter.onNext(rs);
                    emitter.onComplete();
                }
            } else {
                // Non-2xx replies are logged and closed without touching the emitter, so neither a
                // toast nor a listener call follows.
                UIUtils.setLogInfo("okhttp", "\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38");
                response.close();
            }
        }
    }
}
