package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.UserInfoItem;
import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Maps the user info reply to a UserInfoItem for the listener. Code 10000 signals a token error,
 * and other nonzero codes only show the message.
 */
class UserInfoModelImpl$1 implements Observer<String> {
	final UserInfoModelImpl outer;
	final UserInfoListener listener;

	UserInfoModelImpl$1(UserInfoModelImpl outer, UserInfoListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onSubscribe(Disposable disposable) {
	}

	@Override
	public void onNext(String str) {
		if (StringUtils.isNotBlank(str)) {
			try {
				JSONObject jSONObject = JSON.parseObject(str);
				int intValue = jSONObject.getIntValue("code");
				if (intValue == 0) {
					UserInfoItem userInfoItem = new UserInfoItem();
					// A success reply without a data object throws at the first getString. It is
					// only logged, so the listener gets no call.
					JSONObject jSONObject2 = jSONObject.getJSONObject("data");
					userInfoItem.setUserName(jSONObject2.getString("userName"));
					userInfoItem.setMobile(jSONObject2.getString("mobile"));
					userInfoItem.setUserID(jSONObject2.getString("userID"));
					userInfoItem.setStoreID(jSONObject2.getString("storeID"));
					userInfoItem.setStoreName(jSONObject2.getString("storeName"));
					this.listener.onUserInfoSuccess(userInfoItem);
				} else if (intValue == 10000) {
					UIUtils.showToast(jSONObject.getString("msg"));
					this.listener.onUserInfoTokenError();
				} else {
					UIUtils.showToast(jSONObject.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onError(Throwable th) {
		UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
	}

	@Override
	public void onComplete() {
	}
}
