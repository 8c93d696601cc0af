/*
 * Parses the income-list JSON on the main thread and dispatches on its code field. A code of 0
 * builds one IncomeInfoItem per record. A code of 10000 shows the message and reports a token
 * error. Other codes only show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.IncomeInfoItem;
import com.dalridex.app.listener.IncomeInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses one page of income records and passes it, with its page number, to the listener.
 */
class IncomeInfoObserver implements Observer<String>{
    private IncomeInfoModelImpl model;
    private IncomeInfoListener listener;
    IncomeInfoObserver(IncomeInfoModelImpl model,IncomeInfoListener listener) {
        super();
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String data) {
        if(StringUtils.isNotBlank(data)){
            try{
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getIntValue("code");
                // A missing "code" reads as 0 through getIntValue, so it takes this branch.
                if(code == 0){
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // If "data" is absent, dataObj is null and this line throws; the exception is
                    // caught below and no callback follows.
                    int current_page = dataObj.getIntValue("current_page");
                    List<IncomeInfoItem> dataList = new ArrayList<>();
                    // If the inner "data" array is missing, size() throws on null and the page is
                    // dropped. An empty array yields an empty list, which is still passed on.
                    JSONArray dataArray = dataObj.getJSONArray("data");
                    for(int j=0;j<dataArray.size();j++){
                        // Each field is copied as a string; a missing key sets null.
                        JSONObject dObject = dataArray.getJSONObject(j);
                        IncomeInfoItem item = new IncomeInfoItem();
                        item.setSuid(dObject.getString("suid"));
                        item.setOrderID(dObject.getString("orderID"));
                        item.setCuid(dObject.getString("cuid"));
                        item.setPayCount(dObject.getString("payCount"));
                        item.setCreateAt(dObject.getString("createAt"));
                        item.setOrderNum(dObject.getString("orderNum"));
                        item.setUserName(dObject.getString("userName"));
                        item.setAmount(dObject.getString("amount"));
                        item.setScan(dObject.getString("scan"));
                        dataList.add(item);
                    }
                    // The list keeps server order. For example, three records on page 2 give a
                    // list of three items plus the value 2.
                    listener.onIncomeInfoSuccess(dataList,current_page);
                }else if(code == 10000){
                    UIUtils.showToast(jsonObject.getString("msg"));
                    listener.onIncomeInfoTokenError();
                }else{
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }catch(Exception e){
                // Malformed JSON is only printed, and the listener gets no call.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors show the generic failure toast only.
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
