/*
 * Subclasses the Umeng WeChat callback activity without adding any behavior.
 */
package com.caldador.maifangbei.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
