/*
 * Gives subclasses an activity-like way to build content: onCreateView saves the inflater and
 * container, calls onCreateContent, and returns whatever setContentView inflated there.
 * setContentView and findViewById only work after onCreateView has begun, since the inflater and
 * the view are null before that. A subclass that never calls setContentView gets a fragment with
 * no view.
 */
package com.dalridex.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有页面的基类: onCreateView 时由 onCreateContent 用 setContentView 建立内容
 */
public class BaseFragment extends Fragment {
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateContent(savedInstanceState);
        return contentView;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResId) {
        contentView = inflater.inflate(layoutResId, container, false);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }
}
