/*
 * Application class that exposes itself as a static instance and sets up the file downloader and
 * push service at start. It keeps every activity passed to addActivity so that exit can finish
 * them all.
 */
package com.dalridex.app.utils;

import android.app.Activity;
import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用: 保存打开的界面, 退出时全部关闭; 初始化下载与推送
 */
public class UILApplication extends Application {
    private static UILApplication instance;
    private final List<Activity> activityList = new LinkedList<>();

    public static UILApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, and UIUtils takes its context from here.
        instance = this;
        FileDownloader.setup(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
