/*
 * Fetches a store's detail over HTTP and hands it to a StoreInfoListener as a StoreInfoItem.
 * getStoreInfo subscribes StoreInfoObserver, on the main thread, to StoreInfoSubscriber, whose
 * subscribe runs on the io scheduler and starts the GET with a StoreInfoCallback that holds the
 * emitter. The callback emits a 2xx nonblank body once and completes, and turns a network failure
 * into onError. The observer parses the JSON envelope and branches on "code": 0 fills the item,
 * 10000 shows the message and reports a token error, and anything else only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.StoreInfoModel;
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

/**
 * No state is kept on the instance; each getStoreInfo call creates its own subscriber, callback
 * and observer.
 */
public class StoreInfoModelImpl implements StoreInfoModel {

    /**
     * params must map "userToken" to a String. The Disposable passed to onSubscribe is not kept,
     * so a started request always runs to its end.
     */
    @Override
    public void getStoreInfo(final Map params, final StoreInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new StoreInfoSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new StoreInfoObserver(this, listener));
    }

    /**
     * Turns the store detail response into a StoreInfoItem; every picture array must be present.
     */
    static class StoreInfoObserver implements Observer<String> {
        final StoreInfoModelImpl model;
        /**
         * Gets at most one call per reply, on the main thread: success on code 0 or token error on
         * 10000.
         */
        final StoreInfoListener listener;

        StoreInfoObserver(StoreInfoModelImpl storeInfoModelImpl, StoreInfoListener storeInfoListener) {
            this.model = storeInfoModelImpl;
            this.listener = storeInfoListener;
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // Reached from a network failure or from an exception thrown in subscribe; the
            // listener is not told.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            // A blank reply is dropped with no toast and no listener call.
            if (StringUtils.isNotBlank(response)) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    // A reply without "code" reads as 0 and takes the success branch.
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        // A missing "data" leaves this null, so the first getString throws and the
                        // catch ends handling without a listener call.
                        JSONObject data = result.getJSONObject("data");
                        StoreInfoItem storeInfoItem = new StoreInfoItem();
                        storeInfoItem.setMerchantName(data.getString("merchantName"));
                        storeInfoItem.setStoreName(data.getString("storeName"));
                        storeInfoItem.setContactName(data.getString("contactName"));
                        storeInfoItem.setContactNumber(data.getString("contactNumber"));
                        storeInfoItem.setReceptionNumber(data.getString("receptionNumber"));
                        storeInfoItem.setMainCategoryName(data.getString("mainCategoryName"));
                        storeInfoItem.setProvinceName(data.getString("provinceName"));
                        storeInfoItem.setCityName(data.getString("cityName"));
                        storeInfoItem.setDistrictName(data.getString("districtName"));
                        storeInfoItem.setAddress(data.getString("address"));
                        storeInfoItem.setOpenStartTime(data.getString("openStartTime"));
                        storeInfoItem.setOpenEndTime(data.getString("openEndTime"));
                        // Numbers such as a capitaConsume of 35 arrive through getString as the
                        // text "35"; an absent key gives null.
                        storeInfoItem.setCapitaConsume(data.getString("capitaConsume"));
                        storeInfoItem.setSettlePrinciple(data.getString("settlePrinciple"));
                        storeInfoItem.setSettleValue(data.getString("settleValue"));
                        storeInfoItem.setCooperateFee(data.getString("cooperateFee"));
                        storeInfoItem.setBankName(data.getString("bankName"));
                        storeInfoItem.setBankCardRealName(data.getString("bankCardRealName"));
                        storeInfoItem.setBankCardId(data.getString("bankCardId"));
                        storeInfoItem.setBoxAmount(data.getString("boxAmount"));
                        storeInfoItem.setServiceFee(data.getString("serviceFee"));
                        storeInfoItem.setBoxBaseline(data.getString("boxBaseline"));
                        storeInfoItem.setParkingInfo(data.getString("parkingInfo"));
                        // Coordinates stay strings, so a JSON number such as 31.2 becomes "31.2"
                        // and any numeric use must parse it back.
                        storeInfoItem.setLatitude(data.getString("latitude"));
                        storeInfoItem.setLongitude(data.getString("longitude"));
                        // An empty array gives an empty list; an absent or null array throws here
                        // and the whole reply is dropped.
                        storeInfoItem.setFacade_pics(data.getJSONArray("facade_pics").toJavaList(String.class));
                        storeInfoItem.setIn_store_pics(data.getJSONArray("in_store_pics").toJavaList(String.class));
                        // Reached only when every field was read, so the listener never gets a
                        // half filled item; an exception thrown by the listener is also caught
                        // below.
                        this.listener.onStoreInfoSuccess(storeInfoItem);
                    } else if (code == 10000) {
                        // The server message is shown before the listener hears of the token
                        // error.
                        UIUtils.showToast(result.getString("msg"));
                        this.listener.onStoreInfoTokenError();
                    } else {
                        // For any other code the listener gets no call.
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    // Every failure after parsing starts ends here and is only printed, so the
                    // caller sees neither success nor a toast.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a GET for the store detail with the userToken value from params appended as is. The
     * callback class receives the emitter and feeds the response into it.
     */
    static class StoreInfoSubscriber implements  ObservableOnSubscribe {
        final StoreInfoModelImpl model;
        final Map params;
        StoreInfoSubscriber(StoreInfoModelImpl model, Map params) {
            this.model = model;
            this.params = params;
        }


        /**
         * Runs on an io thread because of subscribeOn. The emitter is a raw type, and the callback
         * only ever passes it the String body.
         */
        @Override
        public void subscribe(ObservableEmitter e) throws Exception {
            // The token is concatenated without encoding; a missing entry gives the text "null",
            // and a non-String value throws ClassCastException, which Observable.create routes to
            // onError.
            String url = "https://api.example/v1/merchant/store/detail?token="+(String) params.get("userToken");
            // This method emits nothing itself; every event comes later from the callback, which
            // keeps the emitter.
            OkhttpUtil.get(url, new StoreInfoCallback(this, e));

        }
    }

    /**
     * Passes a successful, non-blank body to the emitter and then completes it, and a network failure
     * as an error; every other outcome is only logged.
     */
    static class StoreInfoCallback implements Callback {
        /**
         * Every event the callback produces reaches the observer through this emitter.
         */
        final ObservableEmitter emitter;
        final StoreInfoSubscriber source;

        StoreInfoCallback(StoreInfoSubscriber source, ObservableEmitter observableEmitter) {
            this.source = source;
            this.emitter = observableEmitter;
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException e) {
            // An IOException here means no HTTP reply was received; it reaches the observer as
            // onError and the failure toast.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            this.emitter.onError(e);
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) throws IOException {
            // isSuccessful covers statuses 200 to 299; an empty body such as a 204's reads as
            // blank and emits nothing, leaving the observer with no event.
            if (response.isSuccessful()) {
                // string() can be called only once and closes the body, so this branch needs no
                // close.
                String body = response.body().string();
                if (StringUtils.isNotBlank(body)) {
                    this.emitter.onNext(body);
                    this.emitter.onComplete();
                }
                // Returning here keeps the log and close below for non-2xx replies only.
                return;
            }
            // A non-2xx reply is only logged and its unread body closed to free the connection;
            // the emitter gets no event.
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
            response.close();
        }
    }
}
