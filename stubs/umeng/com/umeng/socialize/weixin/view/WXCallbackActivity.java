// Stand-in for the UMeng share SDK's WeChat callback activity, which no package registry serves.
// WeChat can't be reached here, so no callback ever arrives: it is a plain activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
