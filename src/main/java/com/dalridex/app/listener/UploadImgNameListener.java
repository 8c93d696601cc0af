package com.dalridex.app.listener;

import java.util.List;

/**
 * Success returns the uploaded names with the domain the server gives for them.
 */
public interface UploadImgNameListener {
    void onUploadImgNameSuccess(List nameList,String domain);
    void onUploadImgNameTokenError();
}
