package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the version-check response into an UpdateVersionItem for the listener.
 */
class UpdateVersionModelImpl$1 implements Observer<String> {
    final UpdateVersionModelImpl model;
    final UpdateVersionListener listener;
    
    UpdateVersionModelImpl$1(final UpdateVersionModelImpl model, final UpdateVersionListener listener) {
        this.model = model;
        this.listener = listener;
    }
    
    @Override
    public void onSubscribe(final Disposable d) {
    }
    
    @Override
    public void onNext(final String json) {
        if (StringUtils.isNotBlank(json)) {
            try {
                final JSONObject object = JSON.parseObject(json);
                // A response without "code" reads as 0 and is handled as success.
                final int code = object.getIntValue("code");
                if (code == 0) {
                    final JSONObject data = object.getJSONObject("data");
                    final UpdateVersionItem item = new UpdateVersionItem();
                    item.setVersionCode(data.getString("versionCode"));
                    item.setUpdateUrl(data.getString("updateUrl"));
                    item.setUpdateTitle(data.getString("updateTitle"));
                    final List<String> updateMessage = new ArrayList<String>();
                    // "updateMessage" is required. Without it, size() throws and the catch below
                    // shows the server-data toast. An empty array gives an empty list.
                    final JSONArray updateMessageArray = data.getJSONArray("updateMessage");
                    for (int i = 0; i < updateMessageArray.size(); ++i) {
                        updateMessage.add(updateMessageArray.getString(i));
                    }
                    item.setUpdateMessage(updateMessage);
                    // The "isUpdate" field is stored through setVersionMinCode, so versionMinCode
                    // holds that value.
                    item.setVersionMinCode(data.getString("isUpdate"));
                    this.listener.onUpdateVersionSuccess(item);
                }
                else if (code == 10000) {
                    // Code 10000 shows the server message first, then calls the token-error
                    // callback.
                    UIUtils.showToast(object.getString("msg"));
                    this.listener.onUpdateVersionTokenError();
                }
                else {
                    UIUtils.showToast(object.getString("msg"));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                UIUtils.showToast(ConstantUtil.NET_RESPONSE_ERRORMSG);
            }
        }
    }
    
    @Override
    public void onError(final Throwable e) {
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }
    
    @Override
    public void onComplete() {
    }
}
