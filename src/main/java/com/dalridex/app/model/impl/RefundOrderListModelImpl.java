/*
 * Fetches one page of refund orders for the merchant and hands them to a RefundOrderListListener
 * as OrderManagerItem objects. getRefundOrderList wraps an asynchronous OkhttpUtil GET in an
 * RxJava Observable that emits the raw response body once. It then moves delivery to the Android
 * main thread, where an Observer parses the JSON envelope. By the envelope's "code" value, the
 * Observer either builds the item list or reports a token error or a server message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.RefundOrderListListener;
import com.dalridex.app.model.RefundOrderListModel;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class RefundOrderListModelImpl implements RefundOrderListModel {
	
	@Override
	public void getRefundOrderList(final Map params, final RefundOrderListListener listener) {
		// The emitter bridges the OkHttp callback into the stream. Only a successful response with
		// a non-blank body emits onNext, followed by onComplete. The chain then subscribes on the
		// io scheduler and observes on the main thread, with delayError false and a buffer of 100.
		// Because of this, the listener calls and toasts below run on the main thread.
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
				// Parameters are concatenated into the query string unencoded, with type fixed at
				// 3. For example, userToken "abc", page "2" and perPage "10" give
				// "?token=abc&page=2&perPage=10&type=3". A missing key appears as the text "null".
				OkhttpUtil.get("https://backend.example/v1/merchant/order/list?" +
		                "token=" + (String) params.get("userToken") + "&page=" + (String) params.get("page") + "&perPage=" + (String) params.get("perPage") + "&type=3",
		                new Callback() {
			                @Override
			                public void onFailure(final Call call, final IOException e) {
			                    UIUtils.setLogInfo("okhttp", "failed");
			                    // Only this path reaches onError, so only transport failures
			                    // produce the generic network toast.
			                    observableEmitter.onError(e);
			                }
			                
			                @Override
			                public void onResponse(final Call call, final Response response) throws IOException {
				                if (response.isSuccessful()) {
					                final String string = response.body().string();
					                // A blank body emits nothing, so the observer gets neither
					                // onNext nor onError and the listener is not called.
					                if (StringUtils.isNotBlank(string)) {
						                observableEmitter.onNext(string);
						                observableEmitter.onComplete();
					                }
				                } else {
				                	// A non-2xx response is logged and closed without signalling
				                	// the emitter, so the listener hears nothing.
				                	UIUtils.setLogInfo("okhttp", "服务器数据异常");
				                	response.close();
				                }
			                }
		                }
				);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(final Disposable disposable) {
			}

			@Override
			public void onNext(final String s) {
				if (StringUtils.isNotBlank(s)) {
					try {
						JSONObject jsonObject = JSON.parseObject(s);
						// fastjson's getIntValue returns 0 when the key is absent, so a body
						// without "code" takes the success branch.
						int code = jsonObject.getIntValue("code");
						if (code == 0) {
							JSONObject dataJSON = jsonObject.getJSONObject("data");
							// The server's current page is passed back with the list so the caller
							// can tell which page the items belong to.
							int currentPage = dataJSON.getIntValue("current_page");
							JSONArray dataArray = dataJSON.getJSONArray("data");
							List<OrderManagerItem> dataList = new ArrayList<>();
							for (int i = 0; i < dataArray.size(); i++) {
								JSONObject itemJSON = dataArray.getJSONObject(i);
								OrderManagerItem item = new OrderManagerItem();
								item.setId(itemJSON.getString("order_id"));
								item.setRepastRequireID(itemJSON.getString("repastRequireID"));
								item.setOrderNum(itemJSON.getString("orderNum"));
								item.setSerial(itemJSON.getString("serial"));
								item.setCuid(itemJSON.getString("cuid"));
								item.setCreateAt(itemJSON.getString("createAt"));
								item.setSubscribePeople(itemJSON.getString("subscribePeople"));
								item.setSubscribeTime(itemJSON.getString("subscribeTime"));
								item.setSubscribeBalcony(itemJSON.getString("subscribeBalcony"));
								item.setRemark(itemJSON.getString("remark"));
								item.setDishName(itemJSON.getString("dishName"));
								// User name and mobile come from a nested "companyusers" object.
								// If an item lacks it, the next line throws, and the catch below
								// drops the whole page.
								JSONObject companyusersJSON = itemJSON.getJSONObject("companyusers");
								item.setUserName(companyusersJSON.getString("userName"));
								item.setMobile(companyusersJSON.getString("mobile"));
								item.setPayCount(itemJSON.getString("payCount"));
								// The pay time is filled from the item's "updateAt" field.
								item.setPayCreateAt(itemJSON.getString("updateAt"));
								item.setMenu_id(itemJSON.getString("menu_id"));
								item.setStatus(itemJSON.getString("status"));
								item.setAmount(itemJSON.getString("amount"));
								dataList.add(item);
							}
							listener.onRefundOrderListSuccess(dataList, currentPage);
						}
						else if(code == 10000){
							UIUtils.showToast(jsonObject.getString("msg"));
							listener.onRefundOrderListTokenError();
						} else {
							UIUtils.showToast(jsonObject.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(final Throwable throwable) {
				UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
			}

			@Override
			public void onComplete() {
			}
		});
	}
}
