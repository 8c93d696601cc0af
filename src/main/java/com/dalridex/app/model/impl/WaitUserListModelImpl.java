/*
 * Fetches the store's list of accepted serials for a token, turns each into an OrderItem and hands
 * the list to a WaitUserListListener. getWaitUserList builds an RxJava chain:
 * WaitUserListSubscriber starts the HTTP GET on subscription, WaitUserListCallback turns the
 * OkHttp outcome into emitter events, and WaitUserListObserver parses the JSON on the main thread.
 * Parsing is all-or-nothing: one bad item drops the whole list.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.WaitUserListListener;
import com.dalridex.app.model.WaitUserListModel;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class WaitUserListModelImpl implements WaitUserListModel {

    /**
     * Returns at once. The listener hears back later, only for a non-blank 2xx body with code 0 or
     * 10000.
     */
    @Override
    public void getWaitUserList(final Map params, final WaitUserListListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new WaitUserListSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new WaitUserListObserver(this, listener));
    }

    static class WaitUserListObserver implements Observer<String> {
        final WaitUserListModelImpl outer;
        final WaitUserListListener listener;

        WaitUserListObserver(WaitUserListModelImpl outer, WaitUserListListener listener) {
            this.outer = outer;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(String str) {
            if (StringUtils.isNotBlank(str)) {
                try {
                    JSONObject jSONObject = JSON.parseObject(str);
                    // getIntValue gives 0 for an absent "code", so such a body goes down the
                    // success branch and fails there.
                    int code = jSONObject.getIntValue("code");
                    if (code == 0) {
                        // The items sit under data.data. If either level is absent this throws,
                        // and the catch drops the result.
                        JSONArray jSONArray = jSONObject.getJSONObject("data").getJSONArray("data");
                        ArrayList arrayList = new ArrayList();
                        // The whole loop is inside the try, so any item missing a nested object or
                        // holding a short subscribeTime throws and the listener gets no list at
                        // all. An empty array gives an empty list.
                        for (int i = 0; i < jSONArray.size(); i++) {
                            JSONObject itemJSON = jSONArray.getJSONObject(i);
                            OrderItem orderItem = new OrderItem();
                            orderItem.setId(itemJSON.getString("id"));
                            orderItem.setSerial(itemJSON.getString("serial"));
                            orderItem.setCuid(itemJSON.getString("cuid"));
                            orderItem.setRepastRequireID(itemJSON.getString("repastRequireID"));
                            orderItem.setExpireTime(itemJSON.getString("expireTime"));
                            orderItem.setExpire(itemJSON.getString("expire"));
                            orderItem.setCompanyID(itemJSON.getString("companyID"));
                            orderItem.setSuid(itemJSON.getString("suid"));
                            orderItem.setStoreID(itemJSON.getString("storeID"));
                            // "requirements" and, below, "companyusers" must be present objects,
                            // or the getString on them throws.
                            JSONObject requirementsJSON = itemJSON.getJSONObject("requirements");
                            orderItem.setSubscribePeople(requirementsJSON.getString("subscribePeople"));
                            orderItem.setSubscribeTime(requirementsJSON.getString("subscribeTime"));
                            orderItem.setSubscribeBalcony(requirementsJSON.getString("subscribeBalcony"));
                            orderItem.setRemark(requirementsJSON.getString("remark"));
                            orderItem.setDishName(requirementsJSON.getString("dishName"));
                            orderItem.setUserName(itemJSON.getJSONObject("companyusers").getString("userName"));
                            // Every item from this list is marked with type "1".
                            orderItem.setType("1");
                            // The hour is read from characters 11 and 12 of subscribeTime, which
                            // are HH in a "yyyy-MM-dd HH:mm" string: "… 14:30" gives 14. A string
                            // shorter than 13 characters throws, and a non-digit there throws
                            // NumberFormatException.
                            orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11, 13)));
                            // Character 14 is the first minute digit in that layout: "14:30" gives
                            // '3' and a comparator of 1, while "14:05" gives '0' and a comparator
                            // of 0.
                            if (!orderItem.getSubscribeTime().substring(14, 15).equals("0")) {
                                orderItem.setHourTimeComparator(1);
                            } else {
                                orderItem.setHourTimeComparator(0);
                            }
                            arrayList.add(orderItem);
                        }
                        this.listener.onWaitUserListSuccess(arrayList);
                    } else if (code == 10000) {
                        UIUtils.showToast(jSONObject.getString("msg"));
                        this.listener.onWaitUserListTokenError();
                    } else {
                        UIUtils.showToast(jSONObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Failures are only printed; the user sees no toast and the listener gets no
                    // callback.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Throwable th) {
            // Reached for a network failure, or when subscribe throws, for example a non-String
            // "userToken" failing the cast.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {
        }
    }

    static class WaitUserListSubscriber implements ObservableOnSubscribe<String> {
        final WaitUserListModelImpl outer;
        final Map map;

        WaitUserListSubscriber(WaitUserListModelImpl outer, Map map) {
            this.outer = outer;
            this.map = map;
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            // Only page 1 with up to 100 entries is requested; no further pages are fetched. A
            // missing token becomes the text "null".
            OkhttpUtil.get("https://api.merchant.example/v1/merchant/serial/accepted/list?token=" + (String) map.get("userToken") + "&page=1&perPage=100", new WaitUserListCallback(this, observableEmitter));
        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class WaitUserListCallback implements Callback {
        final ObservableEmitter emitter;
        final WaitUserListSubscriber source;

        WaitUserListCallback(WaitUserListSubscriber source, ObservableEmitter observableEmitter) {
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
