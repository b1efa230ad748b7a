/*
 * Builds a UMWeb from the URL and title, attaches the bitmap as a thumbnail only when one is
 * given, and opens the platform chooser.
 */
package com.caldador.maifangbei.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    /**
     * 打开分享面板，分享网页到微信、朋友圈、QQ和QQ空间
     */
    public static void ShareContent(String url, Context context, String title, Bitmap thumb) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        if (thumb != null) {
            web.setThumb(new UMImage(context, thumb));
        }
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        new ShareAction((Activity) context)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .open();
    }
}
