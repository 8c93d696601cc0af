package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.ShopInfoItem;
import com.dalridex.app.listener.ShopInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the store business detail response into a ShopInfoItem; every picture array must be present.
 */
class ShopInfoModelImpl$1 implements Observer<String> {
    final ShopInfoModelImpl model;
    final ShopInfoListener listener;

    ShopInfoModelImpl$1(ShopInfoModelImpl shopInfoModelImpl, ShopInfoListener shopInfoListener) {
        this.model = shopInfoModelImpl;
        this.listener = shopInfoListener;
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
                    ShopInfoItem shopInfoItem = new ShopInfoItem();
                    shopInfoItem.setMerchantName(data.getString("merchantName"));
                    shopInfoItem.setContactName(data.getString("contactName"));
                    shopInfoItem.setContactNumber(data.getString("contactNumber"));
                    shopInfoItem.setAddress(data.getString("address"));
                    shopInfoItem.setContractCode(data.getString("contractCode"));
                    shopInfoItem.setContractStartTime(data.getString("contractStartTime"));
                    shopInfoItem.setContractEndTime(data.getString("contractEndTime"));
                    shopInfoItem.setBusinessLicenseStartTime(data.getString("businessLicenseStartTime"));
                    shopInfoItem.setBusinessLicenseEndTime(data.getString("businessLicenseEndTime"));
                    shopInfoItem.setManagentLicenseStartTime(data.getString("managentLicenseStartTime"));
                    shopInfoItem.setManagentLicenseEndTime(data.getString("managentLicenseEndTime"));
                    shopInfoItem.setSettlePrinciple(data.getString("settlePrinciple"));
                    shopInfoItem.setSettleValue(data.getString("settleValue"));
                    shopInfoItem.setCooperateFee(data.getString("cooperateFee"));
                    shopInfoItem.setBankName(data.getString("bankName"));
                    shopInfoItem.setBankCardRealName(data.getString("bankCardRealName"));
                    shopInfoItem.setBankCardId(data.getString("bankCardId"));
                    shopInfoItem.setCard_pics(data.getJSONArray("card_pics").toJavaList(String.class));
                    shopInfoItem.setLicense_pics(data.getJSONArray("license_pics").toJavaList(String.class));
                    shopInfoItem.setContract_pics(data.getJSONArray("contract_pics").toJavaList(String.class));
                    this.listener.onShopInfoSuccess(shopInfoItem);
                } else if (code == 10000) {
                    UIUtils.showToast(result.getString("msg"));
                    this.listener.onShopInfoTokenError();
                } else {
                    UIUtils.showToast(result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
