package com.dalridex.app.listener;

/**
 * Result of deleting a store video.
 */
public interface DeleteMyVideoListener {
    void onDeleteMyVideoSuccess();

    void onDeleteMyVideoTokenError();
}
