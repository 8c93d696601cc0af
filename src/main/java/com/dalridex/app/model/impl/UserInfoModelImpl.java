/*
 * Fetches the logged-in user's profile for a token and delivers it to a UserInfoListener.
 * getUserInfo builds an RxJava chain: UserInfoSubscriber starts the HTTP GET on subscription,
 * UserInfoCallback turns the OkHttp outcome into emitter events, and UserInfoObserver parses the
 * JSON on the main thread and calls the listener. Unlike the update-version flow, a parse failure
 * here shows no toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.UserInfoItem;
import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.model.UserInfoModel;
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

public class UserInfoModelImpl implements UserInfoModel {

    /**
     * Returns at once. The listener hears back later, only for a non-blank 2xx body with code 0 or
     * 10000.
     */
    @Override
    public void getUserInfo(final Map params, final UserInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new UserInfoSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new UserInfoObserver(this, listener));
    }

    static class UserInfoObserver implements Observer<String> {
        final UserInfoModelImpl outer;
        final UserInfoListener listener;

        UserInfoObserver(UserInfoModelImpl outer, UserInfoListener listener) {
            this.outer = outer;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String str) {
            // A blank value produces no toast and no listener call.
            if (StringUtils.isNotBlank(str)) {
                try {
                    JSONObject jSONObject = JSON.parseObject(str);
                    // getIntValue gives 0 for an absent "code", so such a body takes the success
                    // branch and fails on the missing data.
                    int code = jSONObject.getIntValue("code");
                    if (code == 0) {
                        UserInfoItem userInfoItem = new UserInfoItem();
                        // If "data" is absent the next getString throws into the catch, and
                        // onUserInfoSuccess is skipped.
                        JSONObject dataJSON = jSONObject.getJSONObject("data");
                        userInfoItem.setUserName(dataJSON.getString("userName"));
                        userInfoItem.setMobile(dataJSON.getString("mobile"));
                        userInfoItem.setUserID(dataJSON.getString("userID"));
                        userInfoItem.setStoreID(dataJSON.getString("storeID"));
                        userInfoItem.setStoreName(dataJSON.getString("storeName"));
                        this.listener.onUserInfoSuccess(userInfoItem);
                    } else if (code == 10000) {
                        UIUtils.showToast(jSONObject.getString("msg"));
                        this.listener.onUserInfoTokenError();
                    } else {
                        UIUtils.showToast(jSONObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse and missing-field failures are only printed; the user sees nothing and
                    // the listener gets no callback.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Throwable th) {
            // Reached for a network failure, or when subscribe throws, for example a non-String
            // "userToken" failing the cast, which Observable.create routes here.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    static class UserInfoSubscriber implements ObservableOnSubscribe<String> {
        final UserInfoModelImpl outer;
        final Map map;

        UserInfoSubscriber(UserInfoModelImpl outer, Map map) {
            this.outer = outer;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            // A missing "userToken" becomes the text "null" in the query.
            OkhttpUtil.get("https://api.merchant.example/v1/merchant/user/info?token=" + (String) map.get("userToken"), new UserInfoCallback(this, observableEmitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class UserInfoCallback implements Callback {
        final ObservableEmitter emitter;
        final UserInfoSubscriber source;

        UserInfoCallback(UserInfoSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            // The IOException reaches the observer's onError on the main thread.
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads and closes the body. A blank 2xx body returns without emitting, so
            // the chain never ends and the listener hears nothing.
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                return;
            }
            // A non-2xx reply is logged and closed with no emitter event, so the observer sees
            // neither data nor an error.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
