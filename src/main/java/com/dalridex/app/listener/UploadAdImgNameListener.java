package com.dalridex.app.listener;

import java.util.List;

/**
 * Success returns the uploaded names with the type passed along.
 */
public interface UploadAdImgNameListener {
    void onUploadAdImgNameSuccess(List nameList,String type);
    void onUploadAdImgNameTokenError();
}
