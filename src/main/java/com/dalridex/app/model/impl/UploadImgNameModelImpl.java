package com.dalridex.app.model.impl;

import com.dalridex.app.listener.UploadImgNameListener;
import com.dalridex.app.model.UploadImgNameModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UploadImgNameModelImpl implements UploadImgNameModel {
    
    /**
     * Asks for image names. The request runs on an IO thread, and the listener is called on the
     * main thread with no more than 100 results buffered.
     */
    @Override
    public void getUploadImgName(final Map map,final UploadImgNameListener listener) {
        //创建被观察者
        Observable.create(new UploadImgNameModelImpl$2(this, map)).subscribeOn(Schedulers.io())       // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread(),false,100)//第三个参数为缓存的长度
                .subscribe(new UploadImgNameModelImpl$1(this, listener));
    }
}
