/*
 * Sets up third-party SDKs for the app. The instance initializer registers share-platform keys
 * during construction, before attachBaseContext and onCreate run. onCreate stores the application
 * context for static access and starts Umeng analytics and Bugly crash reporting.
 * attachBaseContext installs MultiDex.
 */
package com.caldador.maifangbei.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class BaseApplication extends Application {
    private static Context mAppContext;

    {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
    @Override
    public void onCreate() {
        super.onCreate();

        mAppContext = getApplicationContext();

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);

        CrashReport.initCrashReport(mAppContext, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(base);
    }

}
