package com.dalridex.app.model.impl;

import com.dalridex.app.utils.UIUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Connects the OkHttp callback to the emitter. A value is emitted and the stream completed only
 * for a successful, non-blank body.
 */
class UseAnnounceHistoryModelImpl$2$1 implements Callback {
	final UseAnnounceHistoryModelImpl$2 outer;
	final ObservableEmitter<String> emitter;

	UseAnnounceHistoryModelImpl$2$1(UseAnnounceHistoryModelImpl$2 outer, ObservableEmitter<String> emitter) {
		this.outer = outer;
		this.emitter = emitter;
	}

	/**
	 * A network failure is logged and passed to the emitter as an error.
	 */
	@Override
	public void onFailure(Call call, IOException iOException) {
		UIUtils.setLogInfo("okhttp", "failed");
		this.emitter.onError(iOException);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if (response.isSuccessful()) {
			String string = response.body().string();
			if (StringUtils.isNotBlank(string)) {
				this.emitter.onNext(string);
				this.emitter.onComplete();
			}
		} else {
			UIUtils.setLogInfo("okhttp", "服务器数据异常");
			response.close();
		}
	}
}
