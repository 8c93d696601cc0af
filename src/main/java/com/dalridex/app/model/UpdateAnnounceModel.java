package com.dalridex.app.model;

import com.dalridex.app.listener.UpdateAnnounceListener;

import java.util.Map;

/**
 * Model that changes the store notice; the outcome goes to UpdateAnnounceListener.
 */
public interface UpdateAnnounceModel {
    public void updateAnnounce(Map<String,String> params, UpdateAnnounceListener listener);
}
