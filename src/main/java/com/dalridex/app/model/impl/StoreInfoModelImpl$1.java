package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the store detail response into a StoreInfoItem; every picture array must be present.
 */
class StoreInfoModelImpl$1 implements Observer<String> {
    final StoreInfoModelImpl model;
    final StoreInfoListener listener;

    StoreInfoModelImpl$1(StoreInfoModelImpl storeInfoModelImpl, StoreInfoListener storeInfoListener) {
        this.model = storeInfoModelImpl;
        this.listener = storeInfoListener;
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable e) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(Disposable disposable) {
    }

    @Override // io.reactivex.Observer
    public void onNext(String response) {
        if (StringUtils.isNotBlank(response)) {
            try {
                JSONObject result = JSON.parseObject(response);
                int code = result.getIntValue("code");
                if (code == 0) {
                    JSONObject data = result.getJSONObject("data");
                    StoreInfoItem storeInfoItem = new StoreInfoItem();
                    storeInfoItem.setMerchantName(data.getString("merchantName"));
                    storeInfoItem.setStoreName(data.getString("storeName"));
                    storeInfoItem.setContactName(data.getString("contactName"));
                    storeInfoItem.setContactNumber(data.getString("contactNumber"));
                    storeInfoItem.setReceptionNumber(data.getString("receptionNumber"));
                    storeInfoItem.setMainCategoryName(data.getString("mainCategoryName"));
                    storeInfoItem.setProvinceName(data.getString("provinceName"));
                    storeInfoItem.setCityName(data.getString("cityName"));
                    storeInfoItem.setDistrictName(data.getString("districtName"));
                    storeInfoItem.setAddress(data.getString("address"));
                    storeInfoItem.setOpenStartTime(data.getString("openStartTime"));
                    storeInfoItem.setOpenEndTime(data.getString("openEndTime"));
                    storeInfoItem.setCapitaConsume(data.getString("capitaConsume"));
                    storeInfoItem.setSettlePrinciple(data.getString("settlePrinciple"));
                    storeInfoItem.setSettleValue(data.getString("settleValue"));
                    storeInfoItem.setCooperateFee(data.getString("cooperateFee"));
                    storeInfoItem.setBankName(data.getString("bankName"));
                    storeInfoItem.setBankCardRealName(data.getString("bankCardRealName"));
                    storeInfoItem.setBankCardId(data.getString("bankCardId"));
                    storeInfoItem.setBoxAmount(data.getString("boxAmount"));
                    storeInfoItem.setServiceFee(data.getString("serviceFee"));
                    storeInfoItem.setBoxBaseline(data.getString("boxBaseline"));
                    storeInfoItem.setParkingInfo(data.getString("parkingInfo"));
                    storeInfoItem.setLatitude(data.getString("latitude"));
                    storeInfoItem.setLongitude(data.getString("longitude"));
                    storeInfoItem.setFacade_pics(data.getJSONArray("facade_pics").toJavaList(String.class));
                    storeInfoItem.setIn_store_pics(data.getJSONArray("in_store_pics").toJavaList(String.class));
                    this.listener.onStoreInfoSuccess(storeInfoItem);
                } else if (code == 10000) {
                    UIUtils.showToast(result.getString("msg"));
                    this.listener.onStoreInfoTokenError();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
