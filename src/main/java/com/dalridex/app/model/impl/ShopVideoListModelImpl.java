/*
 * Loads one page of a store's videos and passes them to a ShopVideoListListener as VideoItem
 * objects. getVideoList builds a query string from the params map and runs an OkhttpUtil GET
 * inside an RxJava Observable that emits the body once. It switches to the main thread, then
 * parses the JSON envelope. The parser either copies each video's string fields, reports a token
 * error or shows the server message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.ShopVideoListListener;
import com.dalridex.app.model.ShopVideoListModel;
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

public class ShopVideoListModelImpl implements ShopVideoListModel {
	@Override
	public void getVideoList(final Map params, final ShopVideoListListener listener) {
		// The observable emits at most one body, then completes. Subscription runs on the io
		// scheduler, and delivery runs on the main thread with delayError false and buffer 100.
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
				// Unlike the refund list, type comes from the caller's map. For example, userToken
				// "abc", page "1", perPage "20" and type "2" give
				// "?token=abc&page=1&perPage=20&type=2". Values are not URL-encoded, and an absent
				// key appears as "null".
				String postParams = "?token=" + (String) params.get("userToken") + "&page=" + (String) params.get("page") + "&perPage=" + (String) params.get("perPage") + "&type=" + (String) params.get("type");
				OkhttpUtil.get("https://backend.example/v1/merchant/video/store/list" + postParams,
		                new Callback() {
			                @Override
			                public void onFailure(final Call call, final IOException e) {
			                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
			                    // This is the only path to onError, which shows the generic
			                    // network toast.
			                    observableEmitter.onError(e);
			                }
			                
			                @Override
			                public void onResponse(final Call call, final Response response) throws IOException {
				                if (response.isSuccessful()) {
					                final String string = response.body().string();
					                // An empty or whitespace body emits nothing, so the observer
					                // and listener stay silent.
					                if (StringUtils.isNotBlank(string)) {
						                observableEmitter.onNext(string);
						                observableEmitter.onComplete();
					                }
				                } else {
				                	// A non-2xx response is logged and closed without signalling
				                	// the emitter.
				                	UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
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
						// getIntValue yields 0 for a missing "code", which selects the success
						// branch.
						int code = jsonObject.getIntValue("code");
						if (code == 0) {
							JSONObject dataJSON = jsonObject.getJSONObject("data");
							int currentPage = dataJSON.getIntValue("current_page");
							List<VideoItem> dataList = new ArrayList<>();
							// A missing "data" array makes getJSONArray return null. The size call
							// then throws, and the catch below absorbs it.
							JSONArray dataArray = dataJSON.getJSONArray("data");
							for(int i = 0; i < dataArray.size(); i++) {
								VideoItem item = new VideoItem();
								JSONObject itemJSON = dataArray.getJSONObject(i);
								// Each field is copied as a string, including coordinates,
								// dimensions and collect, so callers convert them as needed.
								item.setUid(itemJSON.getString("uid"));
								item.setStore_id(itemJSON.getString("store_id"));
								item.setVideo_id(itemJSON.getString("video_id"));
								item.setDesc(itemJSON.getString("desc"));
								item.setTitle(itemJSON.getString("title"));
								item.setVideo_status(itemJSON.getString("video_status"));
								item.setStore_name(itemJSON.getString("store_name"));
								item.setLongitude(itemJSON.getString("longitude"));
								item.setLatitude(itemJSON.getString("latitude"));
								item.setFile(itemJSON.getString("file"));
								item.setCover(itemJSON.getString("cover"));
								item.setCollect(itemJSON.getString("collect"));
								item.setUpload_name(itemJSON.getString("upload_name"));
								item.setRelate_id(itemJSON.getString("relate_id"));
								item.setWidth(itemJSON.getString("width"));
								item.setHeight(itemJSON.getString("height"));
								dataList.add(item);
							}
							// The list is handed over together with the server's current page
							// number, which can be zero items if the array is empty.
							listener.onShopVideoListSuccess(dataList, currentPage);
						}
						else if (code == 10000) {
                            UIUtils.showToast(jsonObject.getString("msg"));
							listener.onShopVideoListTokenError();
                        }
                        else {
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
