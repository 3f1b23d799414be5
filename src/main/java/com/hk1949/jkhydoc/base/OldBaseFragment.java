/*
 * onCreateView saves the inflater and container, calls initRQs and then initViews, and returns
 * whatever view initViews set through setRootView. A subclass must call setRootView inside
 * initViews: if it does not, onCreateView returns null and findViewById throws
 * NullPointerException.
 */
package com.hk1949.jkhydoc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旧式 Fragment 基类：onCreateView 中先 initRQs 再 initViews，initViews 内用 setRootView 指定布局
 */
public abstract class OldBaseFragment extends Fragment {
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mRootView;

    public abstract void initViews();

    public void initRQs() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        initRQs();
        initViews();
        return mRootView;
    }

    protected void setRootView(int layoutRes) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only so layout params resolve.
        mRootView = mInflater.inflate(layoutRes, mContainer, false);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
