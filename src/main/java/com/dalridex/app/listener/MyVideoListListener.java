/*
 * Callback for the MyVideoList request: a raw list with a total size, or a token error.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface MyVideoListListener {
    void onMyVideoListSuccess(List list, int totalSize);
    void onMyVideoListTokenError();
}
