/*
 * Fetches the dishes of one menu type and hands them to the listener as a list of DishItem.
 * getDishItemList puts the token and type_id into a GET URL inside an RxJava Observable. The
 * OkHttp callback feeds the reply body to the emitter, and the Observer parses the data array on
 * the UI thread. Code 0 yields the list, code 10000 reports a token error, and other codes show
 * the server's msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.listener.DishItemListListener;
import com.dalridex.app.model.DishItemListModel;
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

/**
 * The class keeps no state between calls, and each call starts a separate request and stream.
 */
public class DishItemListModelImpl implements DishItemListModel {
    @Override
    public void getDishItemList(final Map map, final DishItemListListener listener) {
        // The create body runs on an io thread through subscribeOn(io). observeOn(mainThread,
        // false, 100) delivers results and errors on the UI thread without delaying errors.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter e) {
                // userToken and type_id are concatenated into the query as they are. A non-2xx
                // status or a blank body only logs, and the listener gets no callback. A network
                // failure is passed on as an error.
                OkhttpUtil.get("https://api.example/v1/merchant/store/menu/dish/list?token=" + (String) map.get("userToken") + "&type_id=" + (String) map.get("type_id"), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ie) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        e.onError(ie);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() consumes and closes the body, so only the unsuccessful
                            // branch closes the response itself.
                            String responses = response.body().string();
                            if (StringUtils.isNotBlank(responses)) {
                                // The body is emitted before completion because the Observer
                                // handles only onNext.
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
            // The Disposable is dropped, so the request cannot be cancelled through this stream.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject temp = JSONObject.parseObject(s);
                        int code = temp.getIntValue("code");
                        // Any parse failure is caught and printed, and onDishItemListSuccess is
                        // then not called at all, not even with a partial list. Causes include a
                        // missing data array, an item without pic, or a null status.
                        if (code == 0) {
                            JSONArray mArray = temp.getJSONArray("data");
                            List<DishItem> mList = new ArrayList<>();
                            // An empty data array skips the loop and passes an empty list to the
                            // listener.
                            for (int x = 0; x < mArray.size(); x++) {
                                JSONObject mItem = mArray.getJSONObject(x);
                                DishItem mDishItem = new DishItem();
                                mDishItem.setId(mItem.getString("id"));
                                mDishItem.setName(mItem.getString("title"));
                                JSONArray mPicArray = mItem.getJSONArray("pic");
                                // Only the first picture is used, and an item whose pic array is
                                // empty gets "" as its image.
                                if (mPicArray.size() > 0) {
                                    mDishItem.setImg(mPicArray.getString(0));
                                } else {
                                    mDishItem.setImg("");
                                }
                                mDishItem.setPrice(mItem.getString("price"));
                                mDishItem.setSort(mItem.getString("sort"));
                                mDishItem.setType_id(mItem.getString("type_id"));
                                mDishItem.setStore_id(mItem.getString("store_id"));
                                mDishItem.setStatus(mItem.getString("status"));
                                mDishItem.setVersion(mItem.getString("version"));
                                // A returned status of "0" sets type to "-1", and every other
                                // status leaves "1". For example, an item with status "0" ends up
                                // with type "-1".
                                mDishItem.setType("1");
                                if (mDishItem.getStatus().equals("0")) {
                                    mDishItem.setType("-1");
                                }
                                // Items are added in the order of the data array, so the list
                                // follows the server's order.
                                mList.add(mDishItem);
                            }

                            listener.onDishItemListSuccess(mList);
                        } else if (code == 10000) {
                            // The token error callback runs before the msg toast.
                            listener.onDishItemListTokenError();
                            UIUtils.showToast(temp.getString("msg"));
                        } else {
                            // Other codes only show the server's msg and leave the listener
                            // uncalled.
                            UIUtils.showToast(temp.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // This receives the IOException passed on from onFailure, on the UI thread, and
                // shows the fixed failure text.
                UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
