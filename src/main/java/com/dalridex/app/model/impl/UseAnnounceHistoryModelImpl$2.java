package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class UseAnnounceHistoryModelImpl$2 implements ObservableOnSubscribe<String> {
	final UseAnnounceHistoryModelImpl outer;
	final Map map;

	UseAnnounceHistoryModelImpl$2(UseAnnounceHistoryModelImpl outer, Map map) {
		this.outer = outer;
		this.map = map;
	}

	@Override
	public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
		// Token and id are cast to String and appended to the query. A missing key appends the
		// text "null", and a non-String value throws.
		OkhttpUtil.get("https://api.merchant.example/v1/merchant/store/notice/history/use?token=" + (String) map.get("userToken") + "&id=" + (String) map.get("id"), new UseAnnounceHistoryModelImpl$2$1(this, observableEmitter));
	}
}
