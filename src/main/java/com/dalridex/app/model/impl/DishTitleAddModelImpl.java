/*
 * Creates or edits a menu type title on the server and hands the result back as a DishTitleItem.
 * getDishTitleAdd builds a form from the map inside an RxJava Observable, and the OkHttp callback
 * feeds the reply body to the emitter. The Observer parses the data object on the UI thread. Code
 * 0 yields the item and a save kind, code 10000 reports a token error, and other codes show the
 * server's msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.listener.DishTitleAddListener;
import com.dalridex.app.model.DishTitleAddModel;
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
 * No fields are held, so each call has its own request and stream.
 */
public class DishTitleAddModelImpl implements DishTitleAddModel {
    @Override
    public void getDishTitleAdd(final Map map, final DishTitleAddListener listener) {
        // The create body runs on Schedulers.io, and observeOn(mainThread, false, 100) delivers
        // results and errors on the UI thread without delaying errors.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter e) {
                FormBody.Builder mFormBody = new FormBody.Builder();
                // Values are cast to String, so the map must hold Strings under these keys.
                mFormBody.add("token", (String) map.get("userToken"));
                mFormBody.add("store_id", (String) map.get("store_id"));
                mFormBody.add("name", (String) map.get("name"));
                mFormBody.add("status", (String) map.get("status"));
                // id is added only when it has non-whitespace text, and the same check later
                // decides between save kinds 1 and 2.
                if (StringUtils.isNotBlank((CharSequence) map.get("id"))) {
                    mFormBody.add("id", (String) map.get("id"));
                }

                // A non-2xx status or a blank body only logs, and the listener gets no callback. A
                // network failure is passed on as an error.
                OkhttpUtil.post("https://api.example/v1/merchant/store/menu/type/edit", mFormBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ie) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        e.onError(ie);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() consumes and closes the body, so close() appears only on
                            // the unsuccessful path.
                            String responses = response.body().string();
                            if (StringUtils.isNotBlank(responses)) {
                                // onNext is sent before onComplete since the Observer does its
                                // work in onNext.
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
            // The Disposable is ignored, so the stream runs until the request finishes.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject temp = JSONObject.parseObject(s);
                        int code = temp.getIntValue("code");
                        // A missing data object throws inside the try, the catch only prints it,
                        // and the listener is not called.
                        if (code == 0) {
                            JSONObject mItem = temp.getJSONObject("data");
                            DishTitleItem mDishTitleItem = new DishTitleItem();
                            mDishTitleItem.setId(mItem.getString("id"));
                            mDishTitleItem.setName(mItem.getString("name"));
                            mDishTitleItem.setSort(mItem.getString("sort"));
                            mDishTitleItem.setStore_id(mItem.getString("store_id"));
                            // The new item always starts with type "0" and isSelect "false", both
                            // stored as Strings, whatever the reply holds.
                            mDishTitleItem.setType("0");
                            mDishTitleItem.setIsSelect("false");

                            // 1: added, 2: existing title saved, 3: request sent with status "2"
                            int save = 1;
                            // save comes from the request map. Status "1" with id "7" gives 2,
                            // status "1" with a blank id gives 1, status "2" gives 3, and any
                            // other status keeps 1. A missing status throws and is swallowed by
                            // the catch.
                            if (map.get("status").equals("1")) {
                                if (StringUtils.isNotBlank((CharSequence) map.get("id"))) {
                                    save = 2;
                                } else {
                                    save = 1;
                                }
                            } else if (map.get("status").equals("2")) {
                                save = 3;
                            }
                            listener.onDishTitleAddSuccess(mDishTitleItem, save);
                        } else if (code == 10000) {
                            // The listener hears of the token error before the msg toast is shown.
                            listener.onDishTitleAddTokenError();
                            UIUtils.showToast(temp.getString("msg"));
                        } else {
                            // Any other code just shows msg, and no listener method runs.
                            UIUtils.showToast(temp.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures from onFailure show the fixed failure text on the UI thread,
                // and the listener is not told.
                UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
