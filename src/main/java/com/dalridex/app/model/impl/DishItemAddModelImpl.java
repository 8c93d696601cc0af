/*
 * Sends a dish create-or-edit form to the server and turns the reply into a DishItem for the
 * listener. getDishItemAdd reads the token and dish fields from the map and builds the form inside
 * an RxJava Observable. The OkHttp callback pushes the raw reply body into the emitter, and the
 * Observer parses it. Code 0 yields a DishItem and a save kind. Code 10000 reports a token error.
 * Any other code shows the server's msg as a toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.listener.DishItemAddListener;
import com.dalridex.app.model.DishItemAddModel;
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
 * The class holds no fields, so each getDishItemAdd call builds its own stream and request and
 * does not affect any other call.
 */
public class DishItemAddModelImpl implements DishItemAddModel {
    @Override
    public void getDishItemAdd(final Map map, final DishItemAddListener listener) {
        // Because of subscribeOn(io) the body of create runs on an io thread, while
        // observeOn(mainThread, false, 100) moves onNext and onError to the UI thread with errors
        // not delayed and a buffer of 100. Only the HTTP callback below ever signals the emitter.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter e) {
                FormBody.Builder mFormBody = new FormBody.Builder();
                // Each value is read from the map and cast to String, so the map must hold Strings
                // under these keys or the cast throws.
                mFormBody.add("token", (String) map.get("userToken"));
                mFormBody.add("type_id", (String) map.get("type_id"));
                mFormBody.add("title", (String) map.get("title"));
                mFormBody.add("status", (String) map.get("status"));
                mFormBody.add("price", (String) map.get("price"));
                mFormBody.add("url", (String) map.get("url"));
                // id is sent only when it has non-whitespace text, and onNext uses the same test
                // to tell an edited dish from a new one.
                if (StringUtils.isNotBlank((CharSequence) map.get("id"))) {
                    mFormBody.add("id", (String) map.get("id"));
                }

                // A non-2xx status or a blank body only logs. Nothing is emitted, so the listener
                // gets no callback. A network failure is passed on as an error.
                OkhttpUtil.post("https://api.example/v1/merchant/store/menu/dish/edit", mFormBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ie) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        e.onError(ie);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, which is why only the
                            // else branch calls close().
                            String responses = response.body().string();
                            if (StringUtils.isNotBlank(responses)) {
                                // onNext must come before onComplete, since the Observer acts only
                                // in onNext and a completed stream delivers nothing more.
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
            // The Disposable is not kept, so nothing here can cancel the stream once it starts.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject temp = JSONObject.parseObject(s);
                        int code = temp.getIntValue("code");
                        // Any exception in this block goes to the catch, which only prints it, so
                        // the listener hears nothing. That includes a missing data object, a
                        // missing pic array or a null status.
                        if (code == 0) {
                            JSONObject mItem = temp.getJSONObject("data");
                            DishItem mDishItem = new DishItem();
                            mDishItem.setId(mItem.getString("id"));
                            mDishItem.setName(mItem.getString("title"));
                            JSONArray mArray = mItem.getJSONArray("pic");
                            // Only the first picture URL is kept, and an empty pic array gives an
                            // empty image string.
                            if (mArray.size() > 0) {
                                mDishItem.setImg(mArray.getString(0));
                            } else {
                                mDishItem.setImg("");
                            }
                            mDishItem.setPrice(mItem.getString("price"));
                            mDishItem.setSort(mItem.getString("sort"));
                            mDishItem.setType_id(mItem.getString("type_id"));
                            mDishItem.setStore_id(mItem.getString("store_id"));
                            mDishItem.setStatus(mItem.getString("status"));
                            mDishItem.setVersion(mItem.getString("version"));
                            // type defaults to "1" and becomes "-1" when the returned status is
                            // "0". For example, status "0" gives "-1" and status "1" keeps "1".
                            mDishItem.setType("1");
                            if (mDishItem.getStatus().equals("0")) {
                                mDishItem.setType("-1");
                            }

                            // 1: added, 2: existing item saved, 3: request sent with status "2"
                            int save = 1;
                            // save comes from the request map, not the reply. Status "1" with id
                            // "12" gives 2, status "1" with a blank id gives 1, status "2" gives
                            // 3, and any other status leaves 1.
                            if (map.get("status").equals("1")) {
                                if (StringUtils.isNotBlank((CharSequence) map.get("id"))) {
                                    save = 2;
                                } else {
                                    save = 1;
                                }
                            } else if (map.get("status").equals("2")) {
                                save = 3;
                            }
                            listener.onDishItemAddSuccess(mDishItem, save);
                        } else if (code == 10000) {
                            // The listener is told of the token error first, then the server's msg
                            // is shown.
                            listener.onDishItemAddTokenError();
                            UIUtils.showToast(temp.getString("msg"));
                        } else {
                            // For any other nonzero code only the msg toast appears, and no
                            // listener method runs.
                            UIUtils.showToast(temp.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures arrive here on the UI thread and show the fixed failure text,
                // and the listener is not called.
                UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
