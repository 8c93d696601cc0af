/*
 * Fetches a store's coupon-activity detail over HTTP and hands it to a CouponInfoListener as a
 * CouponInfoItem plus a VideoItem. getCouponInfo wraps one OkHttp GET in an RxJava Observable that
 * is subscribed on the io scheduler. The OkHttp callback emits the raw body string, and parsing
 * and listener calls happen on the Android main thread. The reply's integer "code" picks the
 * outcome: 0 builds both items, three listed codes mean no coupon, 10000 is a token error, and any
 * other code only shows the server's "msg" as a toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.CouponInfoListener;
import com.dalridex.app.model.CouponInfoModel;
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
 * 团购券信息业务操作逻辑实现
 */
public class CouponInfoModelImpl implements CouponInfoModel {

    /**
     * params must hold a String under "userToken", which is appended to the query string as is. A
     * null value becomes the text "null" through concatenation, and a non-String value fails the
     * cast inside subscribe, which Observable.create passes to onError. The listener is called at
     * most once per request, and not at all for blank bodies, non-2xx replies or parse failures.
     */
    @Override
    public void getCouponInfo(final Map params, final CouponInfoListener listener) {
        // observeOn(mainThread, false, 100) moves results to the main thread. With delayError
        // false, an error reaches the Observer without waiting for queued items, and 100 is the
        // buffer size. Main-thread delivery is what lets onNext call the listener and show toasts
        // directly.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //okhttp get请求
                String get_url = "https://service.example/v1/merchant/store/activity/red/detail?token=" + (String) params.get("userToken");
                // Emission happens inside OkHttp's Callback, on whatever thread that callback runs
                // on; the observeOn step is what brings results back to the main thread.
                OkhttpUtil.get(get_url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                        // Network-level failures such as no connection or a timeout go to the
                        // Observer's onError, which shows the generic failure toast.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only 2xx statuses are read. For any other status the response is closed
                        // and nothing is emitted, so the Observer gets no event and the listener
                        // is never called.
                        if (response.isSuccessful()) {
                            // string() reads the whole body into memory and closes it, so the body
                            // can be read only once.
                            String response_data = response.body().string();
                            // A blank body emits nothing and does not complete the stream, so,
                            // like a non-2xx reply, it produces no listener call.
                            if (StringUtils.isNotBlank(response_data)) {
                                emitter.onNext(response_data);
                                emitter.onComplete();
                            }
                        } else {
                            UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
                            response.close();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so nothing in this class can cancel the request
                    // once it has started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)){
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                // fastjson's getIntValue yields 0 when "code" is absent, so such a
                                // reply takes the success branch. A missing "data", "red" or
                                // "video" object then throws a NullPointerException inside the
                                // try.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0){
                                    // "data" holds the activity fields, its nested "red" object
                                    // holds the coupon amounts and validity, and its nested
                                    // "video" object holds the linked video. Every value is read
                                    // with getString, so a number arrives as its text, e.g. 5
                                    // becomes "5".
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    CouponInfoItem couponInfoItem = new CouponInfoItem();
                                    couponInfoItem.setId(dataObject.getString("id"));
                                    couponInfoItem.setStore_id(dataObject.getString("store_id"));
                                    couponInfoItem.setIs_start(dataObject.getString("is_start"));
                                    couponInfoItem.setStatus(dataObject.getString("status"));
                                    couponInfoItem.setTitle(dataObject.getString("title"));
                                    couponInfoItem.setRelate_id(dataObject.getString("relate_id"));
                                    couponInfoItem.setRed_id(dataObject.getString("red_id"));
                                    couponInfoItem.setUse_share_limit(dataObject.getString("use_share_limit"));
                                    couponInfoItem.setCreate_at(dataObject.getString("create_at"));
                                    couponInfoItem.setUpdate_at(dataObject.getString("update_at"));
                                    JSONObject redObject = dataObject.getJSONObject("red");
                                    couponInfoItem.setRedtitle(redObject.getString("title"));
                                    couponInfoItem.setRedtype(redObject.getString("type"));
                                    couponInfoItem.setMoney(redObject.getString("money"));
                                    couponInfoItem.setMoneyOff(redObject.getString("moneyOff"));
                                    couponInfoItem.setDiscount(redObject.getString("discount"));
                                    couponInfoItem.setDiscountOff(redObject.getString("discountOff"));
                                    couponInfoItem.setMaxNum(redObject.getString("maxNum"));
                                    couponInfoItem.setValidTime(redObject.getString("validTime"));
                                    couponInfoItem.setExpireTime(redObject.getString("expireTime"));
                                    couponInfoItem.setValid_store_time(redObject.getString("valid_store_time"));
                                    // red_count and video_share_count are read from the data
                                    // object, not from red, even though they are set after the red
                                    // fields.
                                    couponInfoItem.setRed_count(dataObject.getString("red_count"));
                                    couponInfoItem.setVideo_share_count(dataObject.getString("video_share_count"));
                                    JSONObject videoObject = dataObject.getJSONObject("video");
                                    VideoItem videoItem = new VideoItem();
                                    videoItem.setUid(videoObject.getString("uid"));
                                    videoItem.setStore_id(videoObject.getString("store_id"));
                                    videoItem.setVideo_id(videoObject.getString("video_id"));
                                    videoItem.setDesc(videoObject.getString("desc"));
                                    videoItem.setTitle(videoObject.getString("title"));
                                    videoItem.setVideo_status(videoObject.getString("video_status"));
                                    videoItem.setStore_name(videoObject.getString("store_name"));
                                    videoItem.setLongitude(videoObject.getString("longitude"));
                                    videoItem.setLatitude(videoObject.getString("latitude"));
                                    videoItem.setFile(videoObject.getString("file"));
                                    videoItem.setCover(videoObject.getString("cover"));
                                    videoItem.setCollect(videoObject.getString("collect"));
                                    videoItem.setUpload_name(videoObject.getString("upload_name"));
                                    videoItem.setGif(videoObject.getString("gif"));
                                    videoItem.setRelate_id(videoObject.getString("relate_id"));
                                    videoItem.setWidth(videoObject.getString("width"));
                                    videoItem.setHeight(videoObject.getString("height"));
                                    // Both items are handed over together only after every field
                                    // has been read, so a failure partway through leaves the
                                    // listener uncalled.
                                    listener.onCouponInfoSuccess(couponInfoItem,videoItem);
                                }
                                else if (code == 53900 ||code == 53901
                                        || code == 53902){
                                    // Codes 53900, 53901 and 53902 all lead to the same no-coupon
                                    // callback, with no toast.
                                    listener.onNotCouponInfo();
                                }
                                else if (code == 10000){
                                    // For code 10000 the server message is shown before the
                                    // listener is told of the token error; the delete models use
                                    // the opposite order.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onCouponInfoTokenError();
                                }
                                else {
                                    // Any other non-zero code only shows the server message; the
                                    // listener gets no callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Malformed JSON and missing nested objects end here with a
                                // printed stack trace and no listener call.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error routed through the emitter, including a failed parameter
                        // cast, ends in the same fixed failure toast from ConstantUtil.
                        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
