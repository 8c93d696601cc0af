/*
 * Sends a merchant's ad settings to the server as a form POST and reports the outcome on the
 * Android main thread. submitAdInfo joins three nested classes into one RxJava chain.
 * SubmitAdInfoSubscriber builds the form from the params map and posts it from an IO thread.
 * SubmitAdInfoCallback turns the HTTP response into at most one string or an error, and
 * SubmitAdInfoObserver parses that string. Only a JSON code of 0 reaches the listener; any other
 * outcome ends in a toast, a log entry or nothing visible.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.SubmitAdInfoListener;
import com.dalridex.app.model.SubmitAdInfoModel;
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

public class SubmitAdInfoModelImpl implements SubmitAdInfoModel {
    @Override
    public void submitAdInfo(Map params, SubmitAdInfoListener listener) {
        // Each call builds a new, independent chain. observeOn with delayError false and a buffer
        // of 100 delivers the result on the main thread, where the toast and listener calls run.
        Observable.create(new SubmitAdInfoSubscriber(this,params))
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false, 100) //回到主线程更新UI
                .subscribe(new SubmitAdInfoObserver(this,listener));
    }

    static class SubmitAdInfoObserver implements Observer<String> {
        final SubmitAdInfoModelImpl model;
        final SubmitAdInfoListener listener;
        SubmitAdInfoObserver(SubmitAdInfoModelImpl model, SubmitAdInfoListener listener) {
            this.model = model;
            this.listener = listener;
        }
        @Override
        public void onSubscribe(Disposable d) {

        }
        @Override
        public void onNext(String s) {
            // A body such as {"code":0} calls onSubmitAdInfoSuccess, and so does a missing code,
            // since fastjson's getIntValue yields 0. Code 10000 and any other non-zero code both
            // just show msg as a toast. Malformed JSON only prints a stack trace.
            if(StringUtils.isNotBlank(s)){
                try{
                    JSONObject json = JSON.parseObject(s);
                    int code = json.getIntValue("code");
                    if(code==0){
                        listener.onSubmitAdInfoSuccess();
                    }else if(code==10000){
                        UIUtils.showToast(json.getString("msg"));
                    }else {
                        UIUtils.showToast(json.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onError(Throwable e) {
            // Reached on a network failure, and also when subscribe throws, for example a
            // ClassCastException from a non-String param, because Observable.create routes that
            // throw to onError.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }
        @Override
        public void onComplete() {

        }
    }

    static class SubmitAdInfoSubscriber implements  ObservableOnSubscribe {
        final SubmitAdInfoModelImpl model;
        final Map params;
        SubmitAdInfoSubscriber(SubmitAdInfoModelImpl model, Map params) {
            this.model = model;
            this.params = params;
        }
        @Override
        public void subscribe(ObservableEmitter e) throws Exception {
            String url = "https://api.example/v2/merchant/ad/setad";
            // Every value is cast to String, so the map must hold Strings under these five keys;
            // userToken is sent under the form field name token.
            FormBody.Builder requestBody = new FormBody.Builder()
                    .add("token", (String) params.get("userToken"))
                    .add("template_id", (String) params.get("template_id"))
                    .add("store_id", (String) params.get("store_id"))
                    .add("store_content", (String) params.get("store_content"))
                    .add("ad_version", (String) params.get("ad_version"));

            OkhttpUtil.post(url, requestBody, new SubmitAdInfoCallback(this, e));

        }
    }

    static class SubmitAdInfoCallback implements Callback {
        final SubmitAdInfoSubscriber outer;
        final ObservableEmitter emitter;

        SubmitAdInfoCallback(SubmitAdInfoSubscriber outer, ObservableEmitter emitter) {
            this.outer = outer;
            this.emitter = emitter;
        }

        /**
         * A network failure is logged and passed to the emitter as an error.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Only a 2xx status with a non-blank body emits, exactly one item followed by
            // completion. A blank body or a non-2xx status emits nothing, so the observer neither
            // calls the listener nor shows a toast. string() reads the whole body and closes it.
            if(response.isSuccessful()){
                String result = response.body().string();
                if(StringUtils.isNotBlank(result)){
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }else {
                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                response.close();
            }
        }
    }
}
