package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadImgNameListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class UploadImgNameModelImpl$1 implements Observer<String> {
	final   UploadImgNameModelImpl   owner; 
	final   UploadImgNameListener   listener; 


	        UploadImgNameModelImpl$1(UploadImgNameModelImpl owner,  UploadImgNameListener  listener) { 

	            this.owner = owner; 
	this.listener = listener; 

	}

	        /**
	         * Completion is ignored and an error only shows a toast. A failed, blank or rejected
	         * request reaches the listener through no callback at all.
	         */
	        @Override public void onSubscribe(Disposable d) { }
	        @Override public void onComplete() { }
	        @Override public void onError(Throwable e) { UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG); }
	        @Override
	        public void onNext(String s) {
	            if(StringUtils.isNotBlank(s)){
	                try {
	                    JSONObject object = JSON.parseObject(s);
	                    // getIntValue gives 0 when "code" is absent, so a body without a code
	                    // takes the success branch.
	                    int code = object.getIntValue("code");
	                        if(code==0){
	                            //成功
	                            JSONObject data = object.getJSONObject("data");
	                            // A missing "data" object throws here. The catch below swallows
	                            // it, and the listener is not called.
	                            String domain = data.getString("domain");
	                            JSONArray path = data.getJSONArray("path");
	                            List<String> list = new ArrayList<>();
	                            // Keeps the server's order of paths. An empty array gives an empty
	                            // list, which is still reported as success.
	                            for(int i=0;i<path.size();i++){
	                                list.add(path.getString(i));
	                            }
	                            listener.onUploadImgNameSuccess(list,domain);
	                        }else if(code==10000){
	                            //token过期
	                            UIUtils.showToast(object.getString("msg"));
	                            listener.onUploadImgNameTokenError();
	                        }else{
	                            //其他错误
	                            UIUtils.showToast(object.getString("msg"));
	                        }
	                }catch (Exception e){
	                    e.printStackTrace();
	                }
	            }
	        }
	    }
