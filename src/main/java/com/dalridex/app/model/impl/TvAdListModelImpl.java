/*
 * Loads one page of ad templates with a GET and turns the JSON into TvAdListItem objects for the
 * listener on the Android main thread. getTvAdList chains three nested classes. TvAdListSubscriber
 * builds the paged URL and issues the request from an IO thread, and TvAdListCallback emits the
 * body string or an error. TvAdListObserver parses data.data into items, each carrying its field
 * list as TvAdListAreaItem entries. Only code 0 reaches the listener; other codes show the server
 * msg as a toast.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.TvAdListAreaItem;
import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.listener.TvAdListListener;
import com.dalridex.app.model.TvAdListModel;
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

public class TvAdListModelImpl implements TvAdListModel {
    @Override
    public void getTvAdList(Map params, TvAdListListener listener) {
        Observable.create(new TvAdListSubscriber(this,params))
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false, 100) //回到主线程更新UI
                .subscribe(new TvAdListObserver(this,listener));
    }

    static class TvAdListObserver implements Observer<String> {
        final TvAdListModelImpl model;
        final TvAdListListener listener;

        TvAdListObserver(TvAdListModelImpl model, TvAdListListener listener) {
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
                    int code = json.getIntValue("code");
                    if(code==0){
                        // Templates sit in the data array nested inside the data object. An empty
                        // array gives the listener an empty list. A missing data object or field
                        // array throws a NullPointerException that the catch below swallows, so no
                        // list is delivered for that page.
                        JSONArray ja = json.getJSONObject("data").getJSONArray("data");
                        List<TvAdListItem> items = new ArrayList<TvAdListItem>();
                        for(int i = 0; i<ja.size();i++){
                            JSONObject jo = ja.getJSONObject(i);
                            TvAdListItem adListItem = new TvAdListItem();
                            adListItem.setId(jo.getString("id"));
                            adListItem.setTemplateType(jo.getString("tpl_type"));
                            adListItem.setImg(jo.getString("img_des"));
                            JSONArray areaArray = jo.getJSONArray("field");
                            List<TvAdListAreaItem> areaItems = new ArrayList<TvAdListAreaItem>();
                            // Field entries keep their server order. A template with two field
                            // entries yields an areaItems list of size two, each entry holding its
                            // field_name and field_type.
                            for (int j=0; j<areaArray.size();j++){
                                JSONObject arr = areaArray.getJSONObject(j);
                                TvAdListAreaItem area = new TvAdListAreaItem();
                                area.setName(arr.getString("field_name"));
                                area.setType(arr.getString("field_type"));
                                areaItems.add(area);
                            }
                            adListItem.setAreaItems(areaItems);
                            // Every item starts unselected, stored as the string "false" rather
                            // than as a boolean.
                            adListItem.setSelect("false");
                            items.add(adListItem);
                        }
                        listener.onTvAdListSuccess(items);
                    }else if(code==10000){
                        // Both non-zero branches act the same: code 10000 or any other code shows
                        // msg. A missing code reads as 0 through getIntValue and is treated as
                        // success.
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
        public void onError(Throwable throwable) {
            UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
        }

        @Override
        public void onComplete() {

        }
    }

    static class TvAdListSubscriber implements  ObservableOnSubscribe {
        final TvAdListModelImpl model;
        final Map params;
        TvAdListSubscriber(TvAdListModelImpl model, Map params) {
            this.model = model;
            this.params = params;
        }


        @Override
        public void subscribe(ObservableEmitter e) throws Exception {
            // With userToken abc, page 1 and per_page 10, the URL ends in
            // tpllist?token=abc&page=1&per_page=10. Values are appended without encoding, and a
            // missing key becomes the text null.
            String url = "https://api.example/v2/merchant/ad/tpllist?token="+(String) params.get("userToken")+"&page="+(String) params.get("page")+"&per_page="+(String) params.get("per_page");
            OkhttpUtil.get(url, new TvAdListCallback(this, e));

        }
    }

    static class TvAdListCallback implements Callback {
        final TvAdListSubscriber outer;
        final ObservableEmitter emitter;

        TvAdListCallback(TvAdListSubscriber outer, ObservableEmitter emitter) {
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
            // Only a 2xx status with a non-blank body emits, once, and then completes. A blank
            // body or an error status emits nothing, so neither a list nor a toast follows. A
            // network failure goes to onError, which shows the failure toast.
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
