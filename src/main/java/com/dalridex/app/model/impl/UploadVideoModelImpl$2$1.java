package com.dalridex.app.model.impl;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class UploadVideoModelImpl$2$1 implements Callback {
	final   UploadVideoModelImpl$2   owner; 
	final   ObservableEmitter   emitter; 


	        UploadVideoModelImpl$2$1(UploadVideoModelImpl$2 owner,  ObservableEmitter emitter) { 

	this.owner = owner; 	            this.emitter = emitter; 
	}

	        @Override
	        public void onFailure(Call call, IOException e) {
	            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_FAILEMSG);
	            emitter.onError(e);
	        }

	        @Override
	        public void onResponse(Call call, Response response) throws IOException {
	            if(response.isSuccessful()){
	                // string() reads and consumes the whole body, which can be read only once.
	                String msg = response.body().string();
	                // A blank body emits nothing and leaves the stream open.
	                if(StringUtils.isNotBlank(msg)){
	                    emitter.onNext(msg);
	                    emitter.onComplete();
	                }
	            }else{
	                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_ERRORMSG);
	                response.close();
	            }
	        }
	    }
