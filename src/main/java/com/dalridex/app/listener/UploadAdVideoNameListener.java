package com.dalridex.app.listener;

import java.util.List;

/**
 * Success returns the uploaded names with the type passed along.
 */
public interface UploadAdVideoNameListener {
    void onUploadAdVideoNameSuccess(List nameList, String type);
    void onUploadAdVideoNameTokenError();
}
