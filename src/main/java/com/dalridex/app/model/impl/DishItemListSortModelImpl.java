/*
 * Posts a new order for dishes within a menu type and tells the listener whether the result was a
 * save. getDishItemListSort builds the form from the map inside an RxJava Observable. The OkHttp
 * callback passes the reply body into the emitter, and the Observer checks only the code field.
 * Code 0 calls the success method with values taken from the request map, code 10000 reports a
 * token error, and other codes show msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.DishItemListSortListener;
import com.dalridex.app.model.DishItemListSortModel;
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

/**
 * The class has no fields, so calls share nothing and run independently.
 */
public class DishItemListSortModelImpl implements DishItemListSortModel {
    @Override
    public void getDishItemListSort(final Map map, final DishItemListSortListener listener) {
        // subscribeOn(io) runs the form building and request setup on an io thread, and
        // observeOn(mainThread) moves the listener calls to the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter e) {
                FormBody.Builder mFormBody = new FormBody.Builder();
                mFormBody.add("token", (String) map.get("userToken"));
                // The form field good is filled from the map's "type" entry, so callers put the
                // sort payload under "type".
                mFormBody.add("good", (String) map.get("type"));
                mFormBody.add("store_id", (String) map.get("store_id"));
                mFormBody.add("type_id", (String) map.get("type_id"));

                // A non-2xx status or a blank body only logs, and no listener call follows. A
                // network failure is passed on as an error.
                OkhttpUtil.post("https://api.example/v1/merchant/store/menu/good/soft", mFormBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ie) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        e.onError(ie);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads and closes the body, so close() is needed only in the
                            // else branch.
                            String responses = response.body().string();
                            if (StringUtils.isNotBlank(responses)) {
                                e.onNext(responses);
                                e.onComplete();
                            }
                        } else {
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                            response.close();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            // The Disposable is not stored, so the sort request cannot be cancelled from here.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject temp = JSONObject.parseObject(s);
                        int code = temp.getIntValue("code");
                        // The reply body is not read beyond code and msg, so the success arguments
                        // come entirely from the request map.
                        if (code == 0) {
                            // issave is compared with the String "true", so a Boolean true would
                            // not match and would take the else path. A missing issave throws
                            // inside the try, and the listener is then skipped.
                            if (map.get("issave").equals("true")) {
                                listener.onDishItemListSortSuccess(true, "0");
                            } else {
                                // On a non-save sort, leftPos from the map is passed back, cast to
                                // String, so the caller gets the position it sent.
                                listener.onDishItemListSortSuccess(false, (String) map.get("leftPos"));
                            }
                        } else if (code == 10000) {
                            // The token error callback runs before the msg toast.
                            listener.onDishItemListSortTokenError();
                            UIUtils.showToast(temp.getString("msg"));
                        } else {
                            // Other codes only show msg.
                            UIUtils.showToast(temp.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors show the fixed failure text on the UI thread, with no listener
                // call.
                UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
