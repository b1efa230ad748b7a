// Stand-in for the UMeng share SDK's ShareAction, which no package registry serves.
// No share platform can be reached here: open() logs what would be shared under the tag "UMShare".
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {
    private UMWeb web;
    private SHARE_MEDIA[] displayList = {};

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public void open() {
        Log.i("UMShare", "share board: " + Arrays.toString(displayList) + " url=" + web.getUrl()
                + " title=" + web.getTitle() + " thumb=" + (web.getThumb() != null));
    }
}
