/*
 * Deletes one booking time slot from the store's order settings through a form POST and reports
 * back to a DeleteOrderSettingTimeOptionListener. The Observable is subscribed on the io
 * scheduler, the OkHttp callback emits the reply body, and parsing happens on the Android main
 * thread. Code 0 reports success along with a caller-supplied position, 10000 reports a token
 * error and then shows the server message, and other codes only show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.DeleteOrderSettingTimeOptionListener;
import com.dalridex.app.model.DeleteOrderSettingTimeOptionModel;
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
 * 删除某一个订单的预定时间段业务逻辑实现
 */

public class DeleteOrderSettingTimeOptionModelImpl implements DeleteOrderSettingTimeOptionModel {

    /**
     * params needs String values under "userToken" and "id", which are sent as form fields. It
     * also needs "deleteViewPos", which is never sent and is only handed back to the listener on
     * success, so the caller gets back the position it supplied.
     */
    @Override
    public void deleteTimeOption(final Map params, final DeleteOrderSettingTimeOptionListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The keys in params and the form-field names differ ("userToken" is sent as
                // "token"), so both sides must be kept in step when either changes.
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token",(String)params.get("userToken"))
                        .add("id",(String)params.get("id"));
                OkhttpUtil.post("https://service.example/v1/merchant/store/setting/time/del", builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        // Transport failures go to onError and end in the generic toast.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status or a blank body emits nothing, so the listener is not
                        // called and no toast appears.
                        if (response.isSuccessful()){
                            String response_data = response.body().string();
                            if (StringUtils.isNotBlank(response_data)){
                                emitter.onNext(response_data);
                                emitter.onComplete();
                            }
                        }
                        else {
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                            // The unread body of a non-2xx response is released here.
                            response.close();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so the request cannot be cancelled from this
                    // class.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)){
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                // A reply lacking "code" reads as 0 and is treated as a successful
                                // delete.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0){
                                    // The position comes from params, not from the reply; if it
                                    // was never put in the map, the listener receives whatever the
                                    // map returns for the missing key.
                                    listener.onDeleteOrderSettingTimeOptionSuccess((String)params.get("deleteViewPos"));
                                }
                                else if (code == 10000){
                                    // The token-error callback runs before the server message is
                                    // shown.
                                    listener.onDeleteOrderSettingTimeOptionTokenError();
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                                else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Malformed JSON ends here with only a printed stack trace.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every emitter error, including a failed cast of the params values, shows
                        // this fixed message.
                        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
