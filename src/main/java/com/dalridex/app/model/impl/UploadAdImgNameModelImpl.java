/*
 * Requests a domain and a list of generated file paths for uploading images, given a token, a type
 * and a count. getUploadAdImgName wraps an asynchronous OkHttp GET in an RxJava Observable. The
 * OkHttp callback emits the raw body string, work is subscribed on the io scheduler, and the
 * Observer parses the JSON on the Android main thread. A code of 0 sends the paths and domain to
 * the listener, 10000 triggers its token-error callback, and other codes only show the server's
 * message. Each call builds an independent pipeline and keeps no state.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadAdImgNameListener;
import com.dalridex.app.model.UploadAdImgNameModel;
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

public class UploadAdImgNameModelImpl implements UploadAdImgNameModel {

    @Override
    public void getUploadAdImgName(final Map map, final UploadAdImgNameListener listener) {
        //RxJava的实现
        Observable
                .create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(final ObservableEmitter emitter) {
                        // userToken, type and num are taken from the map and concatenated into the
                        // query, and each missing entry becomes the text null.
                        OkhttpUtil.get("https://api.merchant-service.example/v1/merchant/pic/gen/file?token=" + map.get("userToken") + "&type=" + map.get("type") + "&num=" + map.get("num"), new Callback() {
                            // A failure writes a log line and is passed to the emitter as an error.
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
                            // The try covers parsing, the path loop and the listener calls, so a
                            // malformed body, an absent data object or an absent path array is
                            // only printed and no callback fires.
                            try {
                                JSONObject object = JSON.parseObject(json);
                                int code = object.getIntValue("code");
                                if (code == 0) {
                                    JSONObject data = object.getJSONObject("data");
                                    String domain = data.getString("domain");
                                    // Each element is copied by index into a list of strings, so
                                    // an empty path array yields an empty list that is still
                                    // passed on.
                                    JSONArray pathArray = data.getJSONArray("path");
                                    List<String> path = new ArrayList<>();
                                    for (int i = 0; i < pathArray.size(); i++) {
                                        path.add(pathArray.getString(i));
                                    }
                                    // The arguments go path first and then domain, the reverse of
                                    // the order in which they were read.
                                    listener.onUploadAdImgNameSuccess(path,domain);
                                } else if (code == 10000) {
                                    // Here the server's msg is shown before
                                    // onUploadAdImgNameTokenError is called, the opposite order to
                                    // TvBosInfoModelImpl.
                                    UIUtils.showToast(object.getString("msg"));
                                    listener.onUploadAdImgNameTokenError();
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
                        // failure message and drops the exception's details.
                        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
