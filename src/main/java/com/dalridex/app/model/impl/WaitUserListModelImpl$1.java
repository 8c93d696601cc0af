package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.WaitUserListListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds OrderItems from the accepted-list reply and hands the whole list to the listener. Code
 * 10000 reports a token error, and other nonzero codes only show the message.
 */
class WaitUserListModelImpl$1 implements Observer<String> {
	final WaitUserListModelImpl outer;
	final WaitUserListListener listener;

	WaitUserListModelImpl$1(WaitUserListModelImpl outer, WaitUserListListener listener) {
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
					// The entries sit under data.data. If either level is missing, this throws and
					// is only logged, so the listener is not called.
					JSONArray jSONArray = jSONObject.getJSONObject("data").getJSONArray("data");
					ArrayList arrayList = new ArrayList();
					for (int i = 0; i < jSONArray.size(); i++) {
						JSONObject jSONObject2 = jSONArray.getJSONObject(i);
						OrderItem orderItem = new OrderItem();
						orderItem.setId(jSONObject2.getString("id"));
						orderItem.setSerial(jSONObject2.getString("serial"));
						orderItem.setCuid(jSONObject2.getString("cuid"));
						orderItem.setRepastRequireID(jSONObject2.getString("repastRequireID"));
						orderItem.setExpireTime(jSONObject2.getString("expireTime"));
						orderItem.setExpire(jSONObject2.getString("expire"));
						orderItem.setCompanyID(jSONObject2.getString("companyID"));
						orderItem.setSuid(jSONObject2.getString("suid"));
						orderItem.setStoreID(jSONObject2.getString("storeID"));
						// Every entry must carry requirements and companyusers objects. One bad
						// entry ends the loop through the exception, and the whole list is
						// dropped.
						JSONObject jSONObject3 = jSONObject2.getJSONObject("requirements");
						orderItem.setSubscribePeople(jSONObject3.getString("subscribePeople"));
						orderItem.setSubscribeTime(jSONObject3.getString("subscribeTime"));
						orderItem.setSubscribeBalcony(jSONObject3.getString("subscribeBalcony"));
						orderItem.setRemark(jSONObject3.getString("remark"));
						orderItem.setDishName(jSONObject3.getString("dishName"));
						orderItem.setUserName(jSONObject2.getJSONObject("companyusers").getString("userName"));
						orderItem.setType("1");
						// subscribeTime is read by position in a "yyyy-MM-dd HH:mm" layout. For
						// 18:30, substring(11,13) gives hour 18, and char 14 is the minutes' tens
						// digit 3. A shorter string throws.
						orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11, 13)));
						// The comparator is 1 for minutes 10 and up (18:30 gives 1) and 0 for
						// minutes 00 to 09 (18:05 gives 0).
						if (!orderItem.getSubscribeTime().substring(14, 15).equals("0")) {
							orderItem.setHourTimeComparator(1);
						} else {
							orderItem.setHourTimeComparator(0);
						}
						arrayList.add(orderItem);
					}
					this.listener.onWaitUserListSuccess(arrayList);
				} else if (intValue == 10000) {
					UIUtils.showToast(jSONObject.getString("msg"));
					this.listener.onWaitUserListTokenError();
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
