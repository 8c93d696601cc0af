package com.dalridex.app.model.impl;

import com.dalridex.app.utils.OkhttpUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import okhttp3.FormBody;

class UploadVideoModelImpl$2 implements ObservableOnSubscribe<String> {
	final   UploadVideoModelImpl   owner; 
	final   Map   params; 


	        UploadVideoModelImpl$2(UploadVideoModelImpl owner,  Map  map) { 

	            this.owner = owner; 
	this.params = map; 

	}

	        @Override
	        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

	                // Every value must be a String or the cast throws. The map key "userToken" is
	                // sent as the form field "token".
	                String userToken = (String) params.get("userToken");
	                String storeID = (String) params.get("storeID");
	                String desc = (String) params.get("desc");
	                String sourceKey = (String) params.get("sourceKey");
	                String hash = (String) params.get("hash");
	                String duration = (String) params.get("duration");
	                // FormBody.Builder.add throws on a null value, so all six keys must be
	                // present. Anything thrown in subscribe goes to onError, where the observer
	                // only shows a toast.
	                FormBody.Builder builder = new FormBody.Builder();
	                builder.add("token",userToken);
	                builder.add("storeID",storeID);
	                builder.add("desc",desc);
	                builder.add("sourceKey",sourceKey);
	                builder.add("hash",hash);
	                builder.add("duration",duration);
	                OkhttpUtil.post("https://api.example/v1/merchant/video/upload", builder, new UploadVideoModelImpl$2$1(this,  emitter));
	    }
	}
