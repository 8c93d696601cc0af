package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class AddCouponModelImpl$2 implements ObservableOnSubscribe<String> {
    final AddCouponModelImpl impl;
    final Map<String, String> params;

    AddCouponModelImpl$2(AddCouponModelImpl impl, Map<String, String> params) {
        this.impl = impl;
        this.params = params;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("token", params.get("userToken"));
        formBodyBuilder.add("title", params.get("title"));
        formBodyBuilder.add("relate_id", params.get("relate_id"));
        formBodyBuilder.add("share_type", params.get("share_type"));
        formBodyBuilder.add("red_title", params.get("red_title"));
        formBodyBuilder.add("red_type", params.get("red_type"));
        formBodyBuilder.add("red_valid_time", params.get("red_valid_time"));

        // "2" is a discount coupon, "1" a fixed amount
        if (params.get("red_type").equals("2")) {
            formBodyBuilder.add("red_discount", params.get("red_discount"));
        } else if (params.get("red_type").equals("1")) {
            formBodyBuilder.add("red_money", params.get("red_money"));
        }
        OkhttpUtil.post("https://api.example/v1/merchant/store/activity/red/create", formBodyBuilder,
                new AddCouponModelImpl$2$1(this, e));
    }
}
