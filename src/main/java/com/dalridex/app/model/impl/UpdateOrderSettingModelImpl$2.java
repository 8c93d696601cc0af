package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class UpdateOrderSettingModelImpl$2 implements ObservableOnSubscribe {
    final UpdateOrderSettingModelImpl model;
    final Map params;
    
    UpdateOrderSettingModelImpl$2(final UpdateOrderSettingModelImpl model, final Map params) {
        this.model = model;
        this.params = params;
    }
    
    @Override
    public void subscribe(final ObservableEmitter emitter) {
        final FormBody.Builder builder = new FormBody.Builder();
        // Every value is cast to String, so numeric settings must already be strings in the map.
        builder.add("token", (String) this.params.get("userToken"));
        builder.add("serialSwitch", (String) this.params.get("serialSwitch"));
        // isTabSwitch must be present, or equals throws. Only the exact string "false" adds the
        // six balcony, time and people fields. Any other value sends just token and serialSwitch.
        if (((String)this.params.get("isTabSwitch")).equals("false")) {
            builder.add("balconySwitch", (String) this.params.get("balconySwitch"));
            builder.add("timeSwitch", (String) this.params.get("timeSwitch"));
            builder.add("timeRange", (String) this.params.get("timeRange"));
            builder.add("peopleSwitch", (String) this.params.get("peopleSwitch"));
            builder.add("peopleMax", (String) this.params.get("peopleMax"));
            builder.add("peopleMin", (String) this.params.get("peopleMin"));
        }
        OkhttpUtil.post("https://api.merchant-service.example/v2/merchant/store/setting/modify", builder, new UpdateOrderSettingModelImpl$2$1(this, emitter));
    }
}
