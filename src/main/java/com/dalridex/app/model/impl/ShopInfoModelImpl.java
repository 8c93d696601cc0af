/*
 * Fetches a merchant's store business detail over HTTP and hands it to a ShopInfoListener as a
 * ShopInfoItem. getShopInfo connects ShopInfoSubscriber, whose GET runs on the io scheduler, to
 * ShopInfoObserver on the main thread. The subscriber emits the raw body once, then completes,
 * when the reply is 2xx and nonblank, and turns a network failure into onError. The observer
 * parses the JSON envelope and branches on "code": 0 fills the item, 10000 shows the message and
 * reports a token error, and any other code only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.ShopInfoItem;
import com.dalridex.app.listener.ShopInfoListener;
import com.dalridex.app.model.ShopInfoModel;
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
 * No state is kept on the instance; each getShopInfo call builds its own source and observer, so
 * separate calls do not affect each other.
 */
public class ShopInfoModelImpl implements ShopInfoModel {

    /**
     * params must map "userToken" to a String. The Disposable passed to onSubscribe is not kept,
     * so once started the request runs to its end and may still reach the listener.
     */
    @Override
    public void getShopInfo(final Map params, final ShopInfoListener listener) {
        // The request runs on the io scheduler and the result is observed on the main thread.
        Observable
                .create(new ShopInfoSubscriber(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new ShopInfoObserver(this, listener));
    }

    /**
     * Turns the store business detail response into a ShopInfoItem; every picture array must be present.
     */
    static class ShopInfoObserver implements Observer<String> {
        final ShopInfoModelImpl model;
        /**
         * Called at most once per reply, on the main thread, and only for code 0 or code 10000.
         */
        final ShopInfoListener listener;

        ShopInfoObserver(ShopInfoModelImpl shopInfoModelImpl, ShopInfoListener shopInfoListener) {
            this.model = shopInfoModelImpl;
            this.listener = shopInfoListener;
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable e) {
            // Reached from a network failure or from an exception thrown inside subscribe; the
            // listener gets no call, so the toast is the only sign of it.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
        }

        @Override // io.reactivex.Observer
        public void onNext(String response) {
            // A blank string is dropped with no toast and no listener call.
            if (StringUtils.isNotBlank(response)) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    // A reply without "code" reads as 0 and takes the success branch, where a
                    // missing "data" then throws.
                    int code = result.getIntValue("code");
                    if (code == 0) {
                        // If "data" is absent this is null, the first getString throws a
                        // NullPointerException, and the catch ends handling without a listener
                        // call.
                        JSONObject data = result.getJSONObject("data");
                        ShopInfoItem shopInfoItem = new ShopInfoItem();
                        // getString gives null for an absent key and the text of a JSON number, so
                        // a settleValue of 0.5 arrives as "0.5".
                        shopInfoItem.setMerchantName(data.getString("merchantName"));
                        shopInfoItem.setContactName(data.getString("contactName"));
                        shopInfoItem.setContactNumber(data.getString("contactNumber"));
                        shopInfoItem.setAddress(data.getString("address"));
                        shopInfoItem.setContractCode(data.getString("contractCode"));
                        shopInfoItem.setContractStartTime(data.getString("contractStartTime"));
                        shopInfoItem.setContractEndTime(data.getString("contractEndTime"));
                        shopInfoItem.setBusinessLicenseStartTime(data.getString("businessLicenseStartTime"));
                        shopInfoItem.setBusinessLicenseEndTime(data.getString("businessLicenseEndTime"));
                        shopInfoItem.setManagentLicenseStartTime(data.getString("managentLicenseStartTime"));
                        shopInfoItem.setManagentLicenseEndTime(data.getString("managentLicenseEndTime"));
                        shopInfoItem.setSettlePrinciple(data.getString("settlePrinciple"));
                        shopInfoItem.setSettleValue(data.getString("settleValue"));
                        shopInfoItem.setCooperateFee(data.getString("cooperateFee"));
                        shopInfoItem.setBankName(data.getString("bankName"));
                        shopInfoItem.setBankCardRealName(data.getString("bankCardRealName"));
                        shopInfoItem.setBankCardId(data.getString("bankCardId"));
                        // An empty array gives an empty list; an absent or null array throws here
                        // and the whole reply is dropped.
                        shopInfoItem.setCard_pics(data.getJSONArray("card_pics").toJavaList(String.class));
                        shopInfoItem.setLicense_pics(data.getJSONArray("license_pics").toJavaList(String.class));
                        shopInfoItem.setContract_pics(data.getJSONArray("contract_pics").toJavaList(String.class));
                        // Reached only after every field above was read, so the listener never
                        // gets a partly filled item.
                        this.listener.onShopInfoSuccess(shopInfoItem);
                    } else if (code == 10000) {
                        // The server message is shown first, then the listener is told the token
                        // was rejected.
                        UIUtils.showToast(result.getString("msg"));
                        this.listener.onShopInfoTokenError();
                    } else {
                        // For any other code the listener hears nothing.
                        UIUtils.showToast(result.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors, missing objects and exceptions thrown by the listener itself
                    // all end here, only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Source for the store business detail. Only the token is sent.
     */
    static class ShopInfoSubscriber implements ObservableOnSubscribe<String> {
        final ShopInfoModelImpl model;
        final Map params;

        ShopInfoSubscriber(final ShopInfoModelImpl model, final Map params) {
            this.model = model;
            this.params = params;
        }
    
        /**
         * Runs on an io thread because of subscribeOn. A non-String "userToken" makes the cast
         * throw inside this method, and Observable.create turns that into onError and so into the
         * failure toast.
         */
        @Override
        public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
            // The token is appended to the query as it is. A missing one is sent as the text "null".
            OkhttpUtil.get("https://backend.example/v1/merchant/store/business/detail?token=" + (String) this.params.get("userToken"), new Callback() {
                // An IOException here means no HTTP reply was received; it reaches the observer as
                // onError.
                public void onFailure(final Call call, final IOException ex) {
                    UIUtils.setLogInfo("okhttp", "failed");
                    observableEmitter.onError(ex);
                }
            
                public void onResponse(final Call call, final Response response) throws IOException {
                    // isSuccessful covers statuses 200 to 299.
                    if (response.isSuccessful()) {
                        // The body is read once and emitted only if it is nonblank, followed by
                        // onComplete.
                        final String string = response.body().string();
                        if (StringUtils.isNotBlank(string)) {
                            observableEmitter.onNext(string);
                            observableEmitter.onComplete();
                        }
                    }
                    else {
                        // A non-2xx reply is logged with a fixed message and its unread body
                        // closed to free the connection; the emitter gets no event, so the
                        // observer sees no onNext, onError or onComplete.
                        UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
                        response.close();
                    }
                }
            });
        }
    }
}
