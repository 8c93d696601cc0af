package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UseAnnounceHistoryListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the server reply into listener calls: code 0 is success, 10000 is a token error, and any
 * other code only shows the server message.
 */
class UseAnnounceHistoryModelImpl$1 implements Observer<String> {
	final UseAnnounceHistoryModelImpl outer;
	final UseAnnounceHistoryListener listener;

	UseAnnounceHistoryModelImpl$1(UseAnnounceHistoryModelImpl outer, UseAnnounceHistoryListener listener) {
		this.outer = outer;
		this.listener = listener;
	}
	
	@Override
    public void onSubscribe(Disposable disposable) {
	}

	@Override
    public void onNext(String str) {
		// Blank replies are dropped without any listener call, and a reply that fails to parse is
		// only logged.
		if (StringUtils.isNotBlank(str)) {
			try {
				JSONObject jSONObject = JSON.parseObject(str);
				// A reply with no code field reads as 0 here and counts as success.
				int intValue = jSONObject.getIntValue("code");
				if (intValue == 0) {
					this.listener.onUseAnnounceHistorySuccess();
				} else if (intValue == 10000) {
					UIUtils.showToast(jSONObject.getString("msg"));
					this.listener.onUseAnnounceHistoryTokenError();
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
