/*
 * Base for pages that build their view once, in the constructor, and may load data later through
 * initData and release it in onDestroy.
 */
package com.caldador.maifangbei.base;

import android.content.Context;
import android.view.View;

public abstract class BasePager {

    /**
     * 主页界面
     */
    public View rootView;

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * 是否初始化数据
     */
    public boolean isInitData;

    /**
     * 构造器
     * @param context
     */
    public BasePager(Context context) {
        this.mContext = context;
        // initView is called from this constructor, so a subclass's initView runs before that
        // subclass's own field initializers and constructor body.
        rootView = initView();
    }


    /**
     * 初始化页面
     * @return
     */
    public abstract View initView();

    /**
     * 初始化页面数据
     */
    public void initData(){

    }


    /**
     * 页面销毁方法
     */
    public void onDestroy() {

    }

}
