/*
 * Deletes one of the merchant's videos by POSTing a form to the server and reports the outcome to
 * a DeleteMyVideoListener. The Observable is subscribed on the io scheduler, the OkHttp callback
 * emits the reply body, and the Observer reads its integer "code" on the Android main thread. Code
 * 0 reports success, 10000 reports a token error and then shows the server message, and any other
 * code only shows the message. Failures before a usable body exists are logged and end either in a
 * generic toast or in silence.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.DeleteMyVideoListener;
import com.dalridex.app.model.DeleteMyVideoModel;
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
 * 删除短视频业务逻辑实现
 */

public class DeleteMyVideoModelImpl implements DeleteMyVideoModel {

    /**
     * params must carry String values under "userToken" and "relateID". They are sent as the form
     * fields "token" and "relateID", and a non-String value fails the cast, which
     * Observable.create routes to onError.
     */
    @Override
    public void deleteMyVideo(final Map params, final DeleteMyVideoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The values go in a form body, so OkHttp encodes them, unlike the query strings
                // built by the GET-based models.
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token", (String)params.get("userToken"))
                        .add("relateID", (String)params.get("relateID"));
                OkhttpUtil.post("https://service.example/v1/merchant/video/store/del", builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure is logged with ConstantUtil's tag and failure message before
                        // it is passed to onError.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a 2xx reply with a non-blank body is emitted. Otherwise nothing is
                        // emitted and the listener gets no call.
                        if (response.isSuccessful()){
                            String response_data = response.body().string();
                            if (StringUtils.isNotBlank(response_data)){
                                emitter.onNext(response_data);
                                emitter.onComplete();
                            }
                        }
                        else {
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                            // A non-2xx response is closed here because its body is never read.
                            response.close();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so nothing here can cancel the POST.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)){
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                // getIntValue returns 0 when "code" is missing, so such a reply is
                                // reported as a successful delete.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0){
                                    listener.onDeleteMyVideoSuccess();
                                }
                                else if (code == 10000){
                                    // Here the listener hears of the token error before the toast
                                    // is shown.
                                    listener.onDeleteMyVideoTokenError();
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                                else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Malformed JSON is only printed; neither the listener nor a toast
                                // is involved.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Emitter errors always end in this fixed failure toast, with no listener
                        // call.
                        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
