/*
 * Base for the app's activities. onCreate sets the layout from getLayoutResId, runs initView and
 * then initData, and only after that registers a connectivity receiver, which stays registered
 * until onDestroy. The receiver records when the active network disappears. On the first connected
 * broadcast after a loss it calls hasNetwork, which subclasses may override to reload; the default
 * does nothing.
 */
package com.caldador.maifangbei.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：设置布局，初始化控件和数据，网络断开后恢复时回调hasNetwork
 */
public abstract class BaseActivity extends FragmentActivity {

    private boolean isNetworkLost;  //网络是否曾经断开

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A missing active network, or one that is not connected, counts as lost; a connected
            // broadcast with no earlier loss does nothing.
            if (info == null || !info.isConnected()) {
                isNetworkLost = true;
            } else if (isNetworkLost) {
                // The flag is cleared before the callback, so repeated connected broadcasts cause
                // one hasNetwork call per outage.
                isNetworkLost = false;
                hasNetwork();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        initData();
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetworkReceiver);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 布局id
     */
    public abstract int getLayoutResId();

    /**
     * 网络恢复
     */
    protected void hasNetwork() {

    }
}
