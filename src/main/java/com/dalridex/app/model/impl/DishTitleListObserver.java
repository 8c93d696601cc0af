/*
 * Parses the dish title list reply on the main thread and reports it to the listener. Each element
 * of the data array becomes a DishTitleItem, and code 0 passes the full list to the success
 * callback. Code 10000 calls the token-error callback and then toasts the server's msg, and any
 * other code only toasts msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.listener.DishTitleListListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class DishTitleListObserver implements Observer<String>{
    private DishTitleListModelImpl model;
    private DishTitleListListener listener;
    DishTitleListObserver(DishTitleListModelImpl model,DishTitleListListener listener) {
        super();
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String data) {
        // Blank input is dropped without any callback.
        if(StringUtils.isNotBlank(data)){
            // Any parse or lookup failure, such as text that is not a JSON object or a missing
            // data array, is caught and printed, and the listener is not called.
            try{
                JSONObject jsonObject = JSON.parseObject(data);
                // getIntValue yields 0 when code is absent, so such a reply takes the success
                // branch.
                int code = jsonObject.getIntValue("code");
                if(code == 0){
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    List<DishTitleItem> dataList = new ArrayList<>();
                    for(int j=0;j<dataArray.size();j++){
                        JSONObject dObject = dataArray.getJSONObject(j);
                        DishTitleItem item = new DishTitleItem();
                        item.setId(dObject.getString("id"));
                        item.setName(dObject.getString("name"));
                        item.setSort(dObject.getString("sort"));
                        item.setStore_id(dObject.getString("store_id"));
                        // Every item starts with type "0" and unselected, whatever the server
                        // sent.
                        item.setType("0");
                        item.setIsSelect("false");
                        dataList.add(item);
                    }
                    listener.onDishTitleListSuccess(dataList);
                }else if(code == 10000){
                    listener.onDishTitleListTokenError();
                    UIUtils.showToast(jsonObject.getString("msg"));
                }else{
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Network failures from the callback, and exceptions thrown while building the request,
        // end here with a fixed toast; the listener is not told.
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
