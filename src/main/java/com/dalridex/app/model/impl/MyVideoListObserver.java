/*
 * Parses a page of the store's video list on the main thread and hands the items and a page number
 * to the listener. On code 0, data holds a paging object whose inner data array is mapped field by
 * field into MyVideoListItem objects, all as strings. Code 10000 toasts msg and then calls the
 * token-error callback, and other codes only toast msg. Parse errors are printed and leave the
 * listener uncalled.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.MyVideoListItem;
import com.dalridex.app.listener.MyVideoListListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class MyVideoListObserver implements Observer<String> {
    private MyVideoListModelImpl model;
    private MyVideoListListener listener;
    MyVideoListObserver(MyVideoListModelImpl model,MyVideoListListener listener) {
        super();
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String data) {
        if(StringUtils.isNotBlank(data)){
            try{
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getIntValue("code");
                if(code == 0){
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // last_page holds the reply's current_page value, and that is what the
                    // listener receives as its page argument; a missing value reads as 0.
                    int last_page = dataObj.getIntValue("current_page");
                    List<MyVideoListItem> dataList = new ArrayList<>();
                    // An empty array still calls the success callback with an empty list; a
                    // missing array throws, and the catch below skips the listener.
                    JSONArray dataArray = dataObj.getJSONArray("data");
                    for(int j=0;j<dataArray.size();j++){
                        JSONObject dObject = dataArray.getJSONObject(j);
                        MyVideoListItem item = new MyVideoListItem();
                        // getString returns null for an absent key, so each setter may receive
                        // null. Numeric values such as width, height and the counts are kept in
                        // their string form.
                        item.setRelate_id(dObject.getString("relate_id"));
                        item.setUid(dObject.getString("uid"));
                        item.setStore_id(dObject.getString("store_id"));
                        item.setVideo_id(dObject.getString("video_id"));
                        item.setDesc(dObject.getString("desc"));
                        item.setTitle(dObject.getString("title"));
                        item.setVideo_status(dObject.getString("video_status"));
                        item.setStore_name(dObject.getString("store_name"));
                        item.setLongitude(dObject.getString("longitude"));
                        item.setLatitude(dObject.getString("latitude"));
                        item.setUpload_name(dObject.getString("upload_name"));
                        item.setFile(dObject.getString("file"));
                        item.setCover(dObject.getString("cover"));
                        item.setWidth(dObject.getString("width"));
                        item.setHeight(dObject.getString("height"));
                        item.setCollect(dObject.getString("collect"));
                        item.setShare_count(dObject.getString("share_count"));
                        item.setCollect_count(dObject.getString("collect_count"));
                        item.setComment_count(dObject.getString("comment_count"));
                        item.setType(dObject.getString("type"));
                        item.setHead(dObject.getString("head"));
                        dataList.add(item);
                    }
                    // The list keeps the server's order.
                    listener.onMyVideoListSuccess(dataList,last_page);
                }else if(code == 10000){
                    UIUtils.showToast(jsonObject.getString("msg"));
                    listener.onMyVideoListTokenError();
                }else{
                    UIUtils.showToast(jsonObject.getString("msg"));
                }
            }catch(Exception e){
                // Catches JSON syntax errors and missing objects alike, so a malformed reply ends
                // with only the stack trace.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Network failures and exceptions thrown while building the request arrive here and show a
        // fixed toast; the listener is not told.
        UIUtils.showToast(ConstantUtil.NET_RESPONSE_FAILEMSG);
    }

    @Override
    public void onComplete() {
    }
}
