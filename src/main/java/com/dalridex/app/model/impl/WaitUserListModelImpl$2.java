package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class WaitUserListModelImpl$2 implements ObservableOnSubscribe<String> {
	final WaitUserListModelImpl outer;
	final Map map;

	WaitUserListModelImpl$2(WaitUserListModelImpl outer, Map map) {
		this.outer = outer;
		this.map = map;
	}

	@Override
	public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
		// Only page 1 with up to 100 entries is requested, and this request never asks for later
		// pages.
		OkhttpUtil.get("https://api.merchant.example/v1/merchant/serial/accepted/list?token=" + (String) map.get("userToken") + "&page=1&perPage=100", new WaitUserListModelImpl$2$1(this, observableEmitter));
	}
}
