package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UploadVideoListener;
import com.dalridex.app.model.UploadVideoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UploadVideoModelImpl implements UploadVideoModel {
    
    /**
     * Posts the uploaded video's details. The request runs on an IO thread, and the listener is
     * called on the main thread.
     */
    @Override
    public void uploadVideo(final Map map, final UploadVideoListener listener) {
        //创建被观察者
        Observable.create(new UploadVideoModelImpl$2(this, map)).subscribeOn(Schedulers.io())       // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false,100)//第三个参数为缓存的长度
                .subscribe(new UploadVideoModelImpl$1(this, listener));
    }
}
