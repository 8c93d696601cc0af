package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.TvAdListAreaItem;
import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.listener.TvAdListListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class TvAdListModelImpl$1 implements Observer<String> {
    final TvAdListModelImpl model;
    final TvAdListListener listener;

    TvAdListModelImpl$1(TvAdListModelImpl model, TvAdListListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String s) {
        // Blank input is skipped. A missing data object, or a template without a field array,
        // throws into the catch, and then no items are delivered.
        if(StringUtils.isNotBlank(s)){
            try{
                JSONObject json = JSON.parseObject(s);
                int code = json.getIntValue("code");
                if(code==0){
                    JSONArray ja = json.getJSONObject("data").getJSONArray("data");
                    List<TvAdListItem> items = new ArrayList<TvAdListItem>();
                    for(int i = 0; i<ja.size();i++){
                        JSONObject jo = ja.getJSONObject(i);
                        TvAdListItem adListItem = new TvAdListItem();
                        adListItem.setId(jo.getString("id"));
                        adListItem.setTemplateType(jo.getString("tpl_type"));
                        adListItem.setImg(jo.getString("img_des"));
                        // Each template's field array becomes its area items, kept in the order
                        // the server sends them.
                        JSONArray areaArray = jo.getJSONArray("field");
                        List<TvAdListAreaItem> areaItems = new ArrayList<TvAdListAreaItem>();
                        for (int j=0; j<areaArray.size();j++){
                            JSONObject arr = areaArray.getJSONObject(j);
                            TvAdListAreaItem area = new TvAdListAreaItem();
                            area.setName(arr.getString("field_name"));
                            area.setType(arr.getString("field_type"));
                            areaItems.add(area);
                        }
                        adListItem.setAreaItems(areaItems);
                        // Every template starts unselected. The flag is stored as the string
                        // false, not a boolean.
                        adListItem.setSelect("false");
                        items.add(adListItem);
                    }
                    listener.onTvAdListSuccess(items);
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
    public void onError(Throwable throwable) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {

    }
}
