package com.dalridex.app.model;

import java.util.Map;

/**
 * Model that sends the push registration id; the reply is not reported.
 */
public interface RefreshJPushModel {
    public void refreshJPush(Map<String,String> params);
}
