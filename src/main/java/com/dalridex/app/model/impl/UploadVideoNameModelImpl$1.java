package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadVideoNameListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class UploadVideoNameModelImpl$1 implements Observer<String> {
	final   UploadVideoNameModelImpl   owner; 
	final   UploadVideoNameListener   listener; 


	        UploadVideoNameModelImpl$1(UploadVideoNameModelImpl owner,  UploadVideoNameListener  listener) { 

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
	                            // A missing "data" object throws, and the catch swallows it. A
	                            // missing "name" passes null to the listener.
	                            String name = data.getString("name");
	                            listener.onUploadVideoNameSuccess(name);
	                        }else if(code==10000){
	                            //token过期
	                            UIUtils.showToast(object.getString("msg"));
	                            listener.onUploadVideoNameTokenError();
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
