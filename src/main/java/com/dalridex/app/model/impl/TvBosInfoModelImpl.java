/*
 * Fetches four storage settings for a user token from a remote endpoint and hands them to a
 * listener. getTvBosInfo wraps an asynchronous OkHttp GET in an RxJava Observable. The OkHttp
 * callback pushes the raw body string into the emitter, subscription starts on the io scheduler,
 * and the Observer receives the result on the Android main thread. There the JSON is parsed and
 * routed by its code field to the listener's success callback, its token-error callback, or a
 * toast. No state is kept between calls, and each call builds and subscribes a new pipeline.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.TvBosInfoListener;
import com.dalridex.app.model.TvBosInfoModel;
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

public class TvBosInfoModelImpl implements TvBosInfoModel {

    @Override
    public void getTvBosInfo(final Map map, final TvBosInfoListener listener) {
        //RxJava的实现
        Observable
                .create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(final ObservableEmitter emitter) {
                        // map.get returns an Object, so string concatenation turns a missing
                        // userToken entry into the text null in the query.
                        OkhttpUtil.get("https://api.merchant-service.example/v2/merchant/ad/baidu/access?token=" + map.get("userToken"), new Callback() {
                            // A network failure is logged and passed to the emitter as an error.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // The body is read once into a string, because an OkHttp
                                    // response body can be consumed only once.
                                    String json = response.body().string();
                                    if (StringUtils.isNotBlank(json)) {
                                        // onComplete follows onNext at once, so each request
                                        // yields at most one value.
                                        emitter.onNext(json);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                                    response.close();
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        if (StringUtils.isNotBlank(json)) {
                            // The try covers both parsing and the listener calls, so a malformed
                            // body, an absent data object or an exception from the listener is
                            // only printed.
                            try {
                                JSONObject object = JSON.parseObject(json);
                                int code = object.getIntValue("code");
                                // For code 0, the four strings are passed to onTvBosInfoSuccess in
                                // the order ak, sk, videoBuck, picBuck, and any missing field
                                // arrives as null.
                                if (code == 0) {
                                    JSONObject data = object.getJSONObject("data");
                                    String ak = data.getString("ak");
                                    String sk = data.getString("sk");
                                    String videoBuck = data.getString("videoBuck");
                                    String picBuck = data.getString("picBuck");
                                    listener.onTvBosInfoSuccess(ak,sk,videoBuck,picBuck);
                                } else if (code == 10000) {
                                    // Code 10000 calls the token-error callback first and then
                                    // shows the server's msg, while any other nonzero code only
                                    // shows msg.
                                    listener.onTvBosInfoTokenError();
                                    UIUtils.showToast(object.getString("msg"));
                                } else {
                                    UIUtils.showToast(object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached through emitter.onError from onFailure, this shows the generic
                        // failure message rather than the exception's text.
                        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
