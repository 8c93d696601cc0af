/*
 * Asks the server for a single generated video name for the given token and passes it to a
 * listener on the Android main thread. Each getUploadVideoName call builds its own RxJava chain.
 * The subscriber starts an OkHttp GET on an IO thread. The callback converts the HTTP result into
 * emitter events. The observer parses the JSON on the main thread and calls the success or
 * token-error method.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadVideoNameListener;
import com.dalridex.app.model.UploadVideoNameModel;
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

public class UploadVideoNameModelImpl implements UploadVideoNameModel {
    /**
     * The Disposable is not stored, so the call returns at once. With delayError false, an error
     * that reaches observeOn is delivered ahead of any buffered item.
     */
    @Override
    public void getUploadVideoName(final Map map, final UploadVideoNameListener listener) {
        //创建被观察者
        Observable.create(new UploadVideoNameSubscriber(this, map)).subscribeOn(Schedulers.io())       // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false,100)//第三个参数为缓存的长度
                .subscribe(new UploadVideoNameObserver(this, listener));
    }

    static class UploadVideoNameObserver implements Observer<String> {
        final UploadVideoNameModelImpl owner;
        final UploadVideoNameListener listener;

        UploadVideoNameObserver(UploadVideoNameModelImpl owner, UploadVideoNameListener listener) {

            this.owner = owner;
            this.listener = listener;

        }

        /**
         * Completion is ignored and an error only shows a toast. A failed, blank or rejected
         * request reaches the listener through no callback at all.
         */
        @Override public void onSubscribe(Disposable d) { }
        @Override public void onComplete() { }
        @Override public void onError(Throwable e) { UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG); }
        @Override
        public void onNext(String s) {
            // A blank string ends here with no listener call, which repeats the callback's own
            // blank-body check.
            if(StringUtils.isNotBlank(s)){
                try {
                    JSONObject object = JSON.parseObject(s);
                    // A missing "code" reads as 0, so a body without one takes the success branch.
                    int code = object.getIntValue("code");
                    if(code==0){
                        //成功
                        JSONObject data = object.getJSONObject("data");
                        // getString returns null when "name" is absent, and that null is passed on
                        // to the listener. A missing data object throws instead and is caught
                        // below.
                        String name = data.getString("name");
                        listener.onUploadVideoNameSuccess(name);
                    }else if(code==10000){
                        //token过期
                        UIUtils.showToast(object.getString("msg"));
                        // For code 10000 the server's msg is toasted first, and then the
                        // listener's token-error callback runs.
                        listener.onUploadVideoNameTokenError();
                    }else{
                        //其他错误
                        UIUtils.showToast(object.getString("msg"));
                    }
                }catch (Exception e){
                    // Malformed JSON, a missing data object, or an exception from a listener
                    // callback all end here. Only the trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }

    //创建被观察者
    static class UploadVideoNameSubscriber implements ObservableOnSubscribe<String> {
        final UploadVideoNameModelImpl owner;
        final Map params;

        UploadVideoNameSubscriber(UploadVideoNameModelImpl owner, Map map) {

            this.owner = owner;
            this.params = map;

        }

        @Override
        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

            // A non-String value throws ClassCastException, which reaches onError. A missing token
            // is written into the URL as "null".
            String token = (String) params.get("userToken");
            OkhttpUtil.get("https://api.example/v1/merchant/video/upload/gen/name?token=" + token, new UploadVideoNameCallback(this, emitter));
        }
    }

    static class UploadVideoNameCallback implements Callback {
        final UploadVideoNameSubscriber owner;
        final ObservableEmitter emitter;

        UploadVideoNameCallback(UploadVideoNameSubscriber owner, ObservableEmitter emitter) {

            this.owner = owner;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_FAILEMSG);
            // The IOException goes to the observer's onError on the main thread, which shows the
            // failure toast.
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response.isSuccessful()){
                // string() reads the full body and closes it. A blank 2xx body produces no event.
                String msg = response.body().string();
                if(StringUtils.isNotBlank(msg)){
                    emitter.onNext(msg);
                    emitter.onComplete();
                }
            }else{
                // A non-2xx status is only logged and the response closed, and the emitter
                // receives nothing.
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_ERRORMSG);
                response.close();
            }
        }
    }
}
