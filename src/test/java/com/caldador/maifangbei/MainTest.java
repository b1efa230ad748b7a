/*
 * Robolectric tests of MainActivity with the Backend rule. Each bottom tab must load its web page
 * into the content frame. An A-003-1 answer with a newer version must open the update dialog,
 * whose button downloads the file with progress. A network loss followed by reconnection must
 * re-request A-001-1 and A-002-1.
 */
package com.caldador.maifangbei;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldador.maifangbei.activity.MainActivity;
import com.caldador.maifangbei.view.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.caldador.maifangbei.Backend.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public final Backend backend = new Backend();
    private MainActivity main;

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String shownUrl() {
        // Searches only within fl_main_content and gives null while no WebView is there.
        WebView web = main.findViewById(R.id.fl_main_content).findViewById(R.id.webView);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void fourTabsShowTheirPages() throws Exception {
        main = startMain();
        ViewGroup content = main.findViewById(R.id.fl_main_content);
        // The home tab shows first, so its house list is already in the content frame.
        assertNotNull(content.findViewById(R.id.lv_house));
        int[] tabs = {R.id.rb_houses, R.id.rb_special, R.id.rb_mine};
        // The special tab is expected to load Backend's default A-002-1 activityUrl with ct=1
        // appended.
        String[] urls = {"http://m.housing.example/xinfang.html?ct=1&lv=1", "http://m.housing.example/zhuanti.html?ct=1",
                "http://m.housing.example/personalCenter.html"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Copied into a local so the lambda captures an effectively final value.
            String url = urls[i];
            Backend.await(() -> url.equals(shownUrl()));
        }
    }

    @Test
    public void newerVersionShowsUpdateDialogAndUpdateDownloads() throws Exception {
        // The Java text \\\\n becomes the JSON text \\n, which parses to a backslash followed by
        // n; the dialog is expected to show a real line break there.
        backend.answers.put("A-003-1", json("{'c':'1','d':{'version':'2.0','content':'修复问题\\\\n提升速度','isNeed':0,"
                + "'isDisplay':0,'fileUrl':'http://m.housing.example/update.apk'}}"));
        // Plain text, not a package, so the download completes but installing must fail.
        backend.answers.put("http://m.housing.example/update.apk", "not a package of this app");
        main = startMain();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.versionId)).getText().toString());
        assertEquals("修复问题\n提升速度", ((TextView) dialog.findViewById(R.id.versionContent)).getText().toString());

        // Granted before the click so the download is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.update_now).performClick();
        // The dialog closes as soon as the update starts.
        assertFalse(dialog.isShowing());
        // The failure toast comes after the whole body has arrived, as the progress of 100 below
        // shows.
        Backend.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        ProgressBar bar = main.findViewById(R.id.download_progressBar);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        // the file is no package signed as this app, so it is not installed but deleted
        assertFalse(new File(Environment.getExternalStorageDirectory(), "update.apk").exists());
    }

    @Test
    public void networkComingBackReloadsThePages() throws Exception {
        main = startMain();
        // Waits for the first loads of all three interfaces, so later requests can only come from
        // the reload.
        Backend.await(() -> backend.requested("A-001-1") && backend.requested("A-002-1") && backend.requested("A-003-1"));
        ConnectivityManager manager = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network makes the BaseActivity receiver mark the network as lost.
        shadowOf(manager).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Cleared so only requests caused by reconnection are counted.
        backend.requests.clear();

        shadowOf(manager).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reconnection must call hasNetwork and re-request A-001-1 and A-002-1; A-003-1 is not
        // required again.
        Backend.await(() -> backend.requested("A-001-1") && backend.requested("A-002-1"));
    }
}
