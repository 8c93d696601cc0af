/*
 * Fetches the Android update info for the user's token and delivers it to an
 * UpdateVersionListener. updateVersion builds an RxJava chain: UpdateVersionSubscriber starts the
 * HTTP GET on subscription, UpdateVersionCallback turns the OkHttp outcome into emitter events,
 * and UpdateVersionObserver parses the JSON on the main thread and calls the listener. Each call
 * builds its own chain.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.UpdateVersionModel;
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

public class UpdateVersionModelImpl implements UpdateVersionModel {

    /**
     * Returns at once. The listener is called later, and only when a non-blank 2xx body arrives
     * and parses with code 0 or 10000.
     */
    @Override
    public void updateVersion(final Map params, final UpdateVersionListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UpdateVersionSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UpdateVersionObserver(this, listener));
    }

    static class UpdateVersionObserver implements Observer<String> {
        final UpdateVersionModelImpl model;
        final UpdateVersionListener listener;
    
        UpdateVersionObserver(final UpdateVersionModelImpl model, final UpdateVersionListener listener) {
            this.model = model;
            this.listener = listener;
        }
    
        @Override
        public void onSubscribe(final Disposable d) {
        }
    
        @Override
        public void onNext(final String json) {
            // A blank value produces no toast and no listener call.
            if (StringUtils.isNotBlank(json)) {
                try {
                    final JSONObject object = JSON.parseObject(json);
                    // fastjson's getIntValue gives 0 for an absent key, so a body without "code"
                    // takes the success branch and then fails on the missing data, ending in the
                    // catch.
                    final int code = object.getIntValue("code");
                    if (code == 0) {
                        // If "data" is absent this is null, and the first getString throws into
                        // the catch, so the listener gets no success call.
                        final JSONObject data = object.getJSONObject("data");
                        final UpdateVersionItem item = new UpdateVersionItem();
                        item.setVersionCode(data.getString("versionCode"));
                        item.setUpdateUrl(data.getString("updateUrl"));
                        item.setUpdateTitle(data.getString("updateTitle"));
                        final List<String> updateMessage = new ArrayList<String>();
                        // "updateMessage" is required. Without it, size() throws and the catch below
                        // shows the server-data toast. An empty array gives an empty list.
                        final JSONArray updateMessageArray = data.getJSONArray("updateMessage");
                        for (int i = 0; i < updateMessageArray.size(); ++i) {
                            updateMessage.add(updateMessageArray.getString(i));
                        }
                        item.setUpdateMessage(updateMessage);
                        // The minimum-version field is filled from the "isUpdate" key.
                        item.setVersionMinCode(data.getString("isUpdate"));
                        this.listener.onUpdateVersionSuccess(item);
                    }
                    else if (code == 10000) {
                        UIUtils.showToast(object.getString("msg"));
                        this.listener.onUpdateVersionTokenError();
                    }
                    else {
                        UIUtils.showToast(object.getString("msg"));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast(ConstantUtil.NET_RESPONSE_ERRORMSG);
                }
            }
        }
    
        @Override
        public void onError(final Throwable e) {
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }
    
        @Override
        public void onComplete() {
        }
    }

    static class UpdateVersionSubscriber implements ObservableOnSubscribe {
        final UpdateVersionModelImpl model;
        final Map params;
    
        UpdateVersionSubscriber(final UpdateVersionModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter emitter) {
            // A missing "userToken" is concatenated as the text "null". From here the callback is
            // the only thing that reaches the emitter.
            OkhttpUtil.get("https://api.merchant-service.example/v1/merchant/version/update/android?token=" + this.params.get("userToken"), new UpdateVersionCallback(this, emitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class UpdateVersionCallback implements Callback {
        final ObservableEmitter emitter;
        final UpdateVersionSubscriber source;

        UpdateVersionCallback(UpdateVersionSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            // The IOException reaches the observer's onError on the main thread, which shows the
            // failure toast.
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and closes it. A 2xx reply with a blank body returns
            // without emitting, so the chain never ends and the listener hears nothing.
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // A non-2xx reply is logged and closed without any emitter event, so the observer sees
            // neither data nor an error.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
