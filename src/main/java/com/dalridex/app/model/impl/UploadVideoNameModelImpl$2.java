package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

//创建被观察者
class UploadVideoNameModelImpl$2 implements ObservableOnSubscribe<String> {
	final   UploadVideoNameModelImpl   owner; 
	final   Map   params; 


	        UploadVideoNameModelImpl$2(UploadVideoNameModelImpl owner,  Map  map) { 

	            this.owner = owner; 
	this.params = map; 

	}

	        @Override
	        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {


	            // The value must be a String or the cast throws. A missing key puts the text
	            // "null" into the query.
	            String token = (String) params.get("userToken");
	                    OkhttpUtil.get("https://api.example/v1/merchant/video/upload/gen/name?token=" + token, new UploadVideoNameModelImpl$2$1(this,  emitter));
	    }
	}
