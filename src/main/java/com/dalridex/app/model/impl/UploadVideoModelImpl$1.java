package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadVideoListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

class UploadVideoModelImpl$1 implements Observer<String> {
	final   UploadVideoModelImpl   owner; 
	final   UploadVideoListener   listener; 


	        UploadVideoModelImpl$1(UploadVideoModelImpl owner,  UploadVideoListener  listener) { 

	            this.owner = owner; 
	this.listener = listener; 

	}

	        /**
	         * Completion is ignored and an error only shows a toast, so a failed post never reaches
	         * the listener.
	         */
	        @Override public void onSubscribe(Disposable d) { }
	        @Override public void onComplete() { }
	        @Override public void onError(Throwable e) { UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG); }
	        @Override
	        public void onNext(String s) {
	            if(StringUtils.isNotBlank(s)){
	                try {
	                    JSONObject object = JSON.parseObject(s);
	                    int code = object.getIntValue("code");
	                        // getIntValue gives 0 when "code" is absent, so a body without a code
	                        // counts as success.
	                        if(code==0){
	                            //成功
	                            listener.onUploadVideoSuccess();
	                        }else if(code==10000){
	                            // Here the listener hears of the expired token before the toast is
	                            // shown. The other models show the toast first.
	                            listener.onUploadVideoTokenError();
	                            //token过期
	                            UIUtils.showToast(object.getString("msg"));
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
