package com.dalridex.app.listener;

import java.util.List;

/**
 * Success returns the uploaded names with the domain the server gives for them.
 */
public interface UploadAdImgNameListener {
    void onUploadAdImgNameSuccess(List nameList,String domain);
    void onUploadAdImgNameTokenError();
}
