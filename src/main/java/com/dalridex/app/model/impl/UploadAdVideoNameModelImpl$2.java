package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

//创建被观察者
class UploadAdVideoNameModelImpl$2 implements ObservableOnSubscribe<String> {
	final   UploadAdVideoNameModelImpl   owner; 
	final   Map   params; 


	        UploadAdVideoNameModelImpl$2(UploadAdVideoNameModelImpl owner,  Map  map) { 

	            this.owner = owner; 
	this.params = map; 

	}

	        @Override
	        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {


	            // Both values must be Strings or the cast throws. They go into the query as they
	            // are, and a missing key becomes the text "null".
	            String token = (String) params.get("userToken");
	            String num = (String) params.get("num");
	                    OkhttpUtil.get("https://api.example/v2/merchant/ad/video/path?token=" + token + "&num=" + num, new UploadAdVideoNameModelImpl$2$1(this,  emitter));
	    }
	}
