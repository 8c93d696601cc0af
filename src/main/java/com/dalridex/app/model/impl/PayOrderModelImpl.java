/*
 * Fetches one page of orders of type 2 from the merchant order list and hands them to a
 * PayOrderListener as OrderManagerItem objects. getPayOrder builds an RxJava chain in which
 * PayOrderSubscriber sends the HTTP GET when the chain is subscribed and pushes the raw reply body
 * into the emitter. PayOrderObserver then parses that body on the main thread. The params map must
 * hold "userToken", "page" and "perPage" as strings, and they are read only when the request is
 * made. A network failure ends in a failure toast, and a reply code of 10000 is reported as a
 * token error.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.PayOrderListener;
import com.dalridex.app.model.PayOrderModel;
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

public class PayOrderModelImpl implements PayOrderModel {

    /**
     * Returns at once, and the listener is called later on the main thread. In observeOn, false
     * means an error is not held back behind queued items, and 100 is the buffer size. At most one
     * body is emitted per request.
     */
    @Override
    public void getPayOrder(final Map params, final PayOrderListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new PayOrderSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new PayOrderObserver(this, listener));
    }

    /**
     * Turns the reply body into listener calls and toasts. It holds the listener for the lifetime
     * of the request.
     */
    static class PayOrderObserver implements Observer<String> {
        final PayOrderModelImpl model;
        final PayOrderListener listener;

        PayOrderObserver(final PayOrderModelImpl model, final PayOrderListener listener) {
            this.model = model;
            this.listener = listener;
        }
    
        public void onComplete() {
        }
    
        /**
         * Reached on the IOException forwarded by the HTTP callback, or on any exception thrown
         * inside PayOrderSubscriber.subscribe. It only shows the generic failure message, and the
         * listener is not told.
         */
        public void onError(final Throwable t) {
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }
    
        @Override
        public void onNext(final String s) {
            if (StringUtils.isNotBlank(s)) {
                try {
                    final JSONObject jsonObject = JSON.parseObject(s);
                    final int code = jsonObject.getIntValue("code");
                    // Code 0 is success. Code 10000 shows the server's "msg" and then calls
                    // onPayOrderTokenError. Every other code only shows the message.
                    if (code == 0) {
                        final JSONObject dataJSON = jsonObject.getJSONObject("data");
                        // fastjson's getIntValue yields 0 when "current_page" is absent.
                        final int currentPage = dataJSON.getIntValue("current_page");
                        final JSONArray jsonArray = dataJSON.getJSONArray("data");
                        final List<OrderManagerItem> list = new ArrayList<OrderManagerItem>();
                        // Items keep the server's order. A missing "data" object or array, or a
                        // missing "companyusers" object in any item, throws a NullPointerException
                        // that the catch below swallows, so the whole page produces no listener
                        // call.
                        for (int i = 0; i < jsonArray.size(); ++i) {
                            final JSONObject itemJSON = jsonArray.getJSONObject(i);
                            final OrderManagerItem orderManagerItem = new OrderManagerItem();
                            orderManagerItem.setId(itemJSON.getString("order_id"));
                            orderManagerItem.setRepastRequireID(itemJSON.getString("repastRequireID"));
                            orderManagerItem.setOrderNum(itemJSON.getString("orderNum"));
                            orderManagerItem.setSerial(itemJSON.getString("serial"));
                            orderManagerItem.setCuid(itemJSON.getString("cuid"));
                            orderManagerItem.setCreateAt(itemJSON.getString("createAt"));
                            orderManagerItem.setSubscribePeople(itemJSON.getString("subscribePeople"));
                            orderManagerItem.setSubscribeTime(itemJSON.getString("subscribeTime"));
                            orderManagerItem.setSubscribeBalcony(itemJSON.getString("subscribeBalcony"));
                            orderManagerItem.setRemark(itemJSON.getString("remark"));
                            orderManagerItem.setDishName(itemJSON.getString("dishName"));
                            final JSONObject companyusersJSON = itemJSON.getJSONObject("companyusers");
                            orderManagerItem.setUserName(companyusersJSON.getString("userName"));
                            orderManagerItem.setMobile(companyusersJSON.getString("mobile"));
                            orderManagerItem.setPayCount(itemJSON.getString("payCount"));
                            // The pay time comes from the server's "updateAt" field.
                            orderManagerItem.setPayCreateAt(itemJSON.getString("updateAt"));
                            orderManagerItem.setMenu_id(itemJSON.getString("menu_id"));
                            orderManagerItem.setStatus(itemJSON.getString("status"));
                            orderManagerItem.setAmount(itemJSON.getString("amount"));
                            list.add(orderManagerItem);
                        }
                        // The list is passed even when empty, together with the page number the
                        // server reported.
                        this.listener.onPayOrderSuccess(list, currentPage);
                    }
                    else if (code == 10000) {
                        UIUtils.showToast(jsonObject.getString("msg"));
                        this.listener.onPayOrderTokenError();
                    }
                    else {
                        UIUtils.showToast(jsonObject.getString("msg"));
                    }
                }
                catch (Exception ex) {
                    // Parse errors are only printed; no toast or listener call follows.
                    ex.printStackTrace();
                }
            }
        }
    
        public void onSubscribe(final Disposable disposable) {
        }
    }

    static class PayOrderSubscriber implements ObservableOnSubscribe<String> {
        final PayOrderModelImpl model;
        final Map params;

        PayOrderSubscriber(final PayOrderModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        @Override
        public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
            // The query always asks for type=2. Each map value is cast to String, so a non-String
            // value throws ClassCastException, which Observable.create delivers to onError as a
            // failure toast. A missing value is concatenated as the text "null".
            OkhttpUtil.get("https://backend.example/v1/merchant/order/list?token=" + (String) this.params.get("userToken") + "&page=" + (String) this.params.get("page") + "&perPage=" + (String) this.params.get("perPage") + "&type=2", new Callback() {
                public void onFailure(final Call call, final IOException ex) {
                    UIUtils.setLogInfo("okhttp", "failed");
                    observableEmitter.onError(ex);
                }
            
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Only a 2xx reply with a nonblank body is emitted, followed by onComplete.
                    // Reading the body with string() also closes it.
                    if (response.isSuccessful()) {
                        final String string = response.body().string();
                        if (StringUtils.isNotBlank(string)) {
                            observableEmitter.onNext(string);
                            observableEmitter.onComplete();
                        }
                    }
                    else {
                        // Any other status is logged under the "okhttp" tag and the response is
                        // closed. The emitter gets no event, so the observer sees neither data nor
                        // an error.
                        UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
                        response.close();
                    }
                }
            });
        }
    }
}
