/*
 * Asks the server for a batch of ad-video storage paths plus a domain, and passes them to a
 * listener on the Android main thread. getUploadAdVideoName builds a fresh RxJava chain on each
 * call. The subscriber reads the token and count from the caller's map and starts an OkHttp GET on
 * an IO thread. The callback turns the HTTP result into emitter events. The observer parses the
 * JSON on the main thread and chooses the listener method from the response code.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadAdVideoNameListener;
import com.dalridex.app.model.UploadAdVideoNameModel;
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

public class UploadAdVideoNameModelImpl implements UploadAdVideoNameModel {
    /**
     * The Disposable is not kept, so this method returns at once and results arrive only through
     * the listener. Because delayError is false, an error that reaches observeOn is delivered
     * ahead of any item still waiting in its 100-slot buffer.
     */
    @Override
    public void getUploadAdVideoName(final Map map,final UploadAdVideoNameListener listener) {
        //创建被观察者
        Observable.create(new UploadAdVideoNameSubscriber(this, map)).subscribeOn(Schedulers.io())       // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false,100)//第三个参数为缓存的长度
                .subscribe(new UploadAdVideoNameObserver(this, listener));
    }

    //创建观察者
    static class UploadAdVideoNameObserver implements Observer<String> {
        final UploadAdVideoNameModelImpl owner;
        final UploadAdVideoNameListener listener;

        UploadAdVideoNameObserver(UploadAdVideoNameModelImpl owner, UploadAdVideoNameListener listener) {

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
            // The callback only emits non-blank bodies, so this is a second guard. A blank string
            // stops here with no listener call.
            if(StringUtils.isNotBlank(s)){
                try {
                    JSONObject object = JSON.parseObject(s);
                    // fastjson's getIntValue gives 0 when "code" is missing, so a body such as
                    // {"data":{...}} with no code takes the success branch.
                    int code = object.getIntValue("code");
                    if(code==0){
                        //成功
                        JSONObject data = object.getJSONObject("data");
                        String domain = data.getString("domain");
                        JSONArray path = data.getJSONArray("path");
                        List<String> list = new ArrayList<>();
                        // Copies the path array in order, so ["a","b"] becomes a two-element list
                        // with "a" first. A missing data or path object throws here and is caught
                        // below.
                        for(int i=0;i<path.size();i++){
                            list.add(path.getString(i));
                        }
                        listener.onUploadAdVideoNameSuccess(list,domain);
                    }else if(code==10000){
                        //token过期
                        UIUtils.showToast(object.getString("msg"));
                        // The server's msg is shown first, and then the listener's token-error
                        // callback runs for code 10000.
                        listener.onUploadAdVideoNameTokenError();
                    }else{
                        //其他错误
                        UIUtils.showToast(object.getString("msg"));
                    }
                }catch (Exception e){
                    // Malformed JSON, a missing field, or an exception thrown by a listener
                    // callback all end here. Only the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }

    //创建被观察者
    static class UploadAdVideoNameSubscriber implements ObservableOnSubscribe<String> {
        final UploadAdVideoNameModelImpl owner;
        final Map params;

        UploadAdVideoNameSubscriber(UploadAdVideoNameModelImpl owner, Map map) {

            this.owner = owner;
            this.params = map;

        }

        @Override
        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

            // The map is raw, so a non-String value throws ClassCastException, which
            // Observable.create routes to onError. A missing key gives null, which string
            // concatenation writes into the URL as "null".
            String token = (String) params.get("userToken");
            String num = (String) params.get("num");
            // subscribe emits nothing itself. Every event of this stream comes from the callback
            // that receives the emitter.
            OkhttpUtil.get("https://api.example/v2/merchant/ad/video/path?token=" + token + "&num=" + num, new UploadAdVideoNameCallback(this, emitter));
        }
    }

    static class UploadAdVideoNameCallback implements Callback {
        final UploadAdVideoNameSubscriber owner;
        final ObservableEmitter emitter;

        UploadAdVideoNameCallback(UploadAdVideoNameSubscriber owner, ObservableEmitter emitter) {

            this.owner = owner;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_FAILEMSG);
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response.isSuccessful()){
                // string() reads the whole body and closes it. A 2xx response with a blank body
                // emits nothing.
                String msg = response.body().string();
                if(StringUtils.isNotBlank(msg)){
                    emitter.onNext(msg);
                    emitter.onComplete();
                }
            }else{
                // A non-2xx status is only logged and the response closed, and the emitter
                // receives no event for it.
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_ERRORMSG);
                response.close();
            }
        }
    }
}
