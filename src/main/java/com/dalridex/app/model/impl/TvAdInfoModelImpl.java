/*
 * Fetches the merchant's TV ad info with a GET and tells the listener, on the Android main thread,
 * whether the request succeeded or the token was rejected. getTvAdInfo links three nested classes.
 * TvAdInfoSubscriber builds the URL and issues the request from an IO thread. TvAdInfoCallback
 * turns the HTTP response into one string or an error, and TvAdInfoObserver reads the JSON code.
 * The response data is not passed on; the listener only learns of success or a token error.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.TvAdInfoListener;
import com.dalridex.app.model.TvAdInfoModel;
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

public class TvAdInfoModelImpl implements TvAdInfoModel {
    @Override
    public void getTvAdInfo(Map params, TvAdInfoListener listener) {
        Observable.create(new TvAdInfoSubscriber(this,params))
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false, 100) //回到主线程更新UI
                .subscribe(new TvAdInfoObserver(this,listener));
    }

    static class TvAdInfoObserver implements Observer<String> {
        final TvAdInfoModelImpl model;
        final TvAdInfoListener listener;
        TvAdInfoObserver(TvAdInfoModelImpl model, TvAdInfoListener listener) {
            this.model = model;
            this.listener = listener;
        }
        @Override
        public void onSubscribe(Disposable d) {

        }
        @Override
        public void onNext(String s) {
            if(StringUtils.isNotBlank(s)){
                try{
                    JSONObject json = JSON.parseObject(s);
                    // Code 0 calls onTvAdInfoSuccess with no payload. Code 10000 first calls
                    // onTvAdInfoTokenError and then toasts msg, while any other code only toasts.
                    // A missing code reads as 0 through getIntValue and counts as success, and
                    // JSON that cannot be parsed is only printed.
                    int code = json.getIntValue("code");
                    if(code==0){
                        listener.onTvAdInfoSuccess();
                    }else if(code==10000){
                        listener.onTvAdInfoTokenError();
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
            // Shows the failure toast for a network failure passed on by the callback, or for any
            // exception thrown while subscribe builds the request.
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }
        @Override
        public void onComplete() {

        }
    }

    static class TvAdInfoSubscriber implements  ObservableOnSubscribe {
        final TvAdInfoModelImpl model;
        final Map params;
        TvAdInfoSubscriber(TvAdInfoModelImpl model, Map params) {
            this.model = model;
            this.params = params;
        }


        @Override
        public void subscribe(ObservableEmitter e) throws Exception {
            // The token is appended to the query as it is, without URL encoding; if userToken is
            // absent, string concatenation produces token=null.
            String url = "https://api.example/v2/merchant/ad/adinfo?token="+(String) params.get("userToken");
            OkhttpUtil.get(url, new TvAdInfoCallback(this, e));

        }
    }

    static class TvAdInfoCallback implements Callback {
        final TvAdInfoSubscriber outer;
        final ObservableEmitter emitter;

        TvAdInfoCallback(TvAdInfoSubscriber outer, ObservableEmitter emitter) {
            this.outer = outer;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
            emitter.onError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A 2xx response with a non-blank body yields one onNext and then onComplete. A blank
            // body or a non-2xx status yields no event at all, so the observer stays silent apart
            // from the log entry written for the error status.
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
