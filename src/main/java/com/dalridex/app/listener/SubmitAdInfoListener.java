/*
 * Single callback for a successful ad info submission, with no failure callback.
 */
package com.dalridex.app.listener;

public interface SubmitAdInfoListener {
    void onSubmitAdInfoSuccess();
}
