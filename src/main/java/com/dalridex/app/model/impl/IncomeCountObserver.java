/*
 * Turns the income totals reply into an IncomeCountItem on the main thread and passes it to the
 * listener. The params map shared with IncomeCountSubscriber decides which fields are read, so it
 * must hold the same serviceVersion that chose the endpoint.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.IncomeCountItem;
import com.dalridex.app.listener.IncomeCountListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

class IncomeCountObserver implements Observer<String>{
    private IncomeCountModelImpl model;
    /**
     * Request parameters; only serviceVersion is read here.
     */
    private Map params;
    private IncomeCountListener listener;
    IncomeCountObserver(IncomeCountModelImpl model,Map params,IncomeCountListener listener) {
        super();
        this.model = model;
        this.params = params;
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
                if(code == 0){
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    IncomeCountItem item = new IncomeCountItem();
                    // dayPay is set whichever version is used.
                    item.setDayPay(dataObj.getString("dayPay"));
                    // With "1" the current and previous month totals are filled, and with "2" only
                    // yesterday's. Any other value leaves those fields unset but still reports
                    // success. A missing serviceVersion throws NullPointerException, which the
                    // catch below prints, skipping the listener.
                    String serviceVersion = (String) params.get("serviceVersion");
                    if(serviceVersion.equals("1")){
                        item.setCurrentMonthPay(dataObj.getString("currentMonthPay"));
                        item.setPreMonthPay(dataObj.getString("preMonthPay"));
                    }else if(serviceVersion.equals("2")){
                        item.setYesterdayPay(dataObj.getString("yesterdayPay"));
                    }
                    listener.onIncomeCountSuccess(item);
                }else if(code == 10000){
                    // Unlike the dish title observers, the toast is shown before the token-error
                    // callback runs.
                    UIUtils.showToast(jsonObject.getString("msg"));
                    listener.onIncomeCountTokenError();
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
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
