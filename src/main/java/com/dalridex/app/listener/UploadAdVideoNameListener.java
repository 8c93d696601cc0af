package com.dalridex.app.listener;

import java.util.List;

/**
 * Success returns the uploaded names with the domain the server gives for them.
 */
public interface UploadAdVideoNameListener {
    void onUploadAdVideoNameSuccess(List nameList, String domain);
    void onUploadAdVideoNameTokenError();
}
