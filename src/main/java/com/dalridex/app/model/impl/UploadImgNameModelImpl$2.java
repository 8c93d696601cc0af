package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

class UploadImgNameModelImpl$2 implements ObservableOnSubscribe<String> {
	final   UploadImgNameModelImpl   owner; 
	final   Map   params; 


	        UploadImgNameModelImpl$2(UploadImgNameModelImpl owner,  Map  map) { 

	            this.owner = owner; 
	this.params = map; 

	}

	        @Override
	        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {


	            // All three values must be Strings or the cast throws. They go into the query as
	            // they are, and a missing key becomes the text "null".
	            String token = (String) params.get("userToken");
	            String type = (String) params.get("type");
	            String num = (String) params.get("num");
	                    OkhttpUtil.get("https://api.example/v1/merchant/pic/gen/file?token=" + token + "&type=" + type + "&num=" + num, new UploadImgNameModelImpl$2$1(this,  emitter));
	    }
	}
