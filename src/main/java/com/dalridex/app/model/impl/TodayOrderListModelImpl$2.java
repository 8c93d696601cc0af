package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

class TodayOrderListModelImpl$2 implements  ObservableOnSubscribe {
    final TodayOrderListModelImpl model;
    final Map params;
    TodayOrderListModelImpl$2(TodayOrderListModelImpl model, Map params) {
        this.model = model;
        this.params = params;
    }
    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so index 2 becomes 3 and is printed as 03.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        // A fixed locale keeps the digits independent of the device locale.
        String startTime = String.format(Locale.CHINA,"%d-%02d-%02d 00:00:00", year, month , day);
        String endTime = String.format(Locale.CHINA,"%d-%02d-%02d 23:59:59", year, month, day);

        // Only page 1 with 100 per page is requested, so at most 100 of today's orders come back.
        String url = "https://api.example/v1/merchant/order/list?token="+(String) params.get("userToken")+"&page=1&perPage=100&type=1&startTime="+ startTime + "&endTime="+endTime;
        OkhttpUtil.get(url, new TodayOrderListModelImpl$2$1(this, e));

    }
}
