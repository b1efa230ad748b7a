// Stand-in for the UMeng share SDK's PlatformConfig, which no package registry serves.
// The platforms' keys would reach WeChat and QQ, which can't be had here, so it keeps nothing.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
