/*
 * Posts six form fields taken from the caller's map to the video upload endpoint, and reports
 * success or a token error to a listener on the Android main thread. uploadVideo builds a fresh
 * RxJava chain on each call. The subscriber builds the form and starts the POST on an IO thread.
 * The callback turns the HTTP result into emitter events. The observer reads the response code on
 * the main thread.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadVideoListener;
import com.dalridex.app.model.UploadVideoModel;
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

public class UploadVideoModelImpl implements UploadVideoModel {
    
    /**
     * The Disposable is not kept, so the method returns immediately. With delayError false, an
     * error that reaches observeOn is delivered ahead of any buffered item.
     */
    @Override
    public void uploadVideo(final Map map, final UploadVideoListener listener) {
        //创建被观察者
        Observable.create(new UploadVideoSubscriber(this, map)).subscribeOn(Schedulers.io())       // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false,100)//第三个参数为缓存的长度
                .subscribe(new UploadVideoObserver(this, listener));
    }

    static class UploadVideoObserver implements Observer<String> {
        final UploadVideoModelImpl owner;
        final UploadVideoListener listener;

        UploadVideoObserver(UploadVideoModelImpl owner, UploadVideoListener listener) {

            this.owner = owner;
            this.listener = listener;

        }

        /**
         * Completion is ignored and an error only shows a toast, so a failed post never reaches
         * the listener.
         */
        @Override public void onSubscribe(Disposable d) { }
        @Override public void onComplete() { }
        @Override public void onError(Throwable e) { UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG); }
        @Override
        public void onNext(String s) {
            // Only non-blank strings are parsed, and the callback already drops blank bodies.
            if(StringUtils.isNotBlank(s)){
                try {
                    JSONObject object = JSON.parseObject(s);
                    // getIntValue returns 0 when "code" is absent, so a body like {"msg":"x"}
                    // calls onUploadVideoSuccess.
                    int code = object.getIntValue("code");
                    if(code==0){
                        //成功
                        listener.onUploadVideoSuccess();
                    }else if(code==10000){
                        // For code 10000 the listener runs before the toast. If the listener
                        // throws, the toast is skipped and the trace is printed below.
                        listener.onUploadVideoTokenError();
                        //token过期
                        UIUtils.showToast(object.getString("msg"));
                    }else{
                        //其他错误
                        UIUtils.showToast(object.getString("msg"));
                    }
                }catch (Exception e){
                    // Malformed JSON and exceptions from listener callbacks end here with only a
                    // printed trace.
                    e.printStackTrace();
                }
            }
        }
    }

    static class UploadVideoSubscriber implements ObservableOnSubscribe<String> {
        final UploadVideoModelImpl owner;
        final Map params;

        UploadVideoSubscriber(UploadVideoModelImpl owner, Map map) {

            this.owner = owner;
            this.params = map;

        }

        @Override
        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

            // Each value is cast from the raw map. A non-String value throws ClassCastException,
            // which Observable.create routes to onError.
            String userToken = (String) params.get("userToken");
            String storeID = (String) params.get("storeID");
            String desc = (String) params.get("desc");
            String sourceKey = (String) params.get("sourceKey");
            String hash = (String) params.get("hash");
            String duration = (String) params.get("duration");
            // FormBody.Builder.add throws on a null value, so all six keys must be
            // present. Anything thrown in subscribe goes to onError, where the observer
            // only shows a toast.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("token",userToken);
            builder.add("storeID",storeID);
            builder.add("desc",desc);
            builder.add("sourceKey",sourceKey);
            builder.add("hash",hash);
            builder.add("duration",duration);
            // subscribe emits nothing itself. The callback given the emitter produces every event
            // of this stream.
            OkhttpUtil.post("https://api.example/v1/merchant/video/upload", builder, new UploadVideoCallback(this, emitter));
        }
    }

    static class UploadVideoCallback implements Callback {
        final UploadVideoSubscriber owner;
        final ObservableEmitter emitter;

        UploadVideoCallback(UploadVideoSubscriber owner, ObservableEmitter emitter) {

            this.owner = owner;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_FAILEMSG);
            // The IOException reaches the observer's onError on the main thread, which shows the
            // failure toast.
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response.isSuccessful()){
                // string() loads the whole body and closes it. A 2xx response with a blank body
                // emits nothing.
                String msg = response.body().string();
                if(StringUtils.isNotBlank(msg)){
                    // Emits one item and then completes, so a successful post produces exactly one
                    // onNext.
                    emitter.onNext(msg);
                    emitter.onComplete();
                }
            }else{
                // A non-2xx status is only logged and the response closed. The emitter sees no
                // event.
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_ERRORMSG);
                response.close();
            }
        }
    }
}
