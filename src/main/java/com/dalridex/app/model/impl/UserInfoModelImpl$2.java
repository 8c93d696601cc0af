package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class UserInfoModelImpl$2 implements ObservableOnSubscribe<String> {
	final UserInfoModelImpl outer;
	final Map map;

	UserInfoModelImpl$2(UserInfoModelImpl outer, Map map) {
		this.outer = outer;
		this.map = map;
	}

	@Override
	public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
		// Only userToken is read from the map. Each subscription sends a fresh GET.
		OkhttpUtil.get("https://api.merchant.example/v1/merchant/user/info?token=" + (String) map.get("userToken"), new UserInfoModelImpl$2$1(this, observableEmitter));
	}
}
