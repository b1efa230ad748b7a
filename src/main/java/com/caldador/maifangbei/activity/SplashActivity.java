/*
 * Shows the splash layout for three seconds, then sends the user to GuideActivity on a first
 * launch or after a version change, and to MainActivity otherwise. initData reads the installed
 * versionName and posts a delayed runnable that messages the handler. The handler makes the
 * decision and also records the current version and clears the first-open flag.
 */
package com.caldador.maifangbei.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.caldador.maifangbei.R;
import com.caldador.maifangbei.base.BaseActivity;
import com.caldador.maifangbei.utils.SharedPreferencesUtil;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity {

    private static final int MSG_START = 0;

    private String currentVersion;
    /**
     * Guards enterHomeActivity so that MainActivity is started at most once.
     */
    private boolean isStartMain = false;

    @Override
    protected void initData() {
        getAppVersion();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // handleMessage does not check msg.what, so any message to this handler triggers
                // the navigation.
                handler.sendEmptyMessage(MSG_START);
            }
        }, 3000);
    }

    /**
     * 获取apk版本号
     */
    private void getAppVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //取出上次记录的版本号
            boolean isFirstOpen = SharedPreferencesUtil.getBoolean(SplashActivity.this, "first_open", true);
            String version = SharedPreferencesUtil.getString(SplashActivity.this, "version");

            // The guide shows when first_open is still its default true or the stored version
            // differs from the installed one, e.g. stored 1.0 and installed 1.1.
            if (!isFirstOpen && currentVersion.equals(version)) {
                enterHomeActivity();
            } else {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                SharedPreferencesUtil.setBoolean(SplashActivity.this, "first_open", false);
                SharedPreferencesUtil.setString(SplashActivity.this, "version", currentVersion);
            }
            finish();
        }
    };

    /**
     * 进入主界面
     */
    private void enterHomeActivity() {
        if (!isStartMain) {
            isStartMain = true;
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnable and message, so leaving the splash early starts no
        // next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
