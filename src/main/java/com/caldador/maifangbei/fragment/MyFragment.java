/*
 * Shows a pager object as a Fragment by returning the pager's prebuilt rootView from onCreateView
 * instead of inflating a layout. The pager is attached only through newInstance.
 */
package com.caldador.maifangbei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldador.maifangbei.base.BasePager;

/**
 * 显示一个页面的Fragment
 */
public class MyFragment extends Fragment {

    private BasePager mPager;

    public MyFragment() {
    }

    public static MyFragment newInstance(BasePager pager) {
        MyFragment fragment = new MyFragment();
        fragment.mPager = pager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mPager.rootView;
        //页面被复用时先从原来的父布局移除
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // The same view object is handed back each time the fragment's view is created, so its
        // state carries over.
        return view;
    }
}
