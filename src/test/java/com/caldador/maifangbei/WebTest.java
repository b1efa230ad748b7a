/*
 * Robolectric tests that drive WebActivity and WebPager without a network: each test builds the
 * activity from an intent, reaches the WebView's client through its shadow and calls the client's
 * callbacks by hand, then checks the intents the activity starts, the last URL loaded, the page
 * title, WebPager's background threads and the share board's log line.
 */
package com.caldador.maifangbei;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldador.maifangbei.activity.WebActivity;
import com.caldador.maifangbei.pager.WebPager;
import com.caldador.maifangbei.utils.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test looks them up.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private WebActivity openHouses() {
        return open(new Intent(app, WebActivity.class).putExtra(Constant.URL, Constant.loupanURL).putExtra(Constant.TITLE, "楼盘"));
    }

    @Test
    public void webActionOpensThePageWithItsOwnTitleAndCloses() {
        String url = Constant.baseURL + "/loupan/7.html?ct=1";
        Intent intent = new Intent(Constant.web).putExtra(Constant.URL, url);
        // Resolves the implicit Constant.web action through the manifest; if no activity claims
        // it, target is null and the test fails here.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        WebActivity web = open(intent.setClassName(app, target.activityInfo.name));
        WebView view = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the page-finished callback is fired by hand; the
        // test then expects the title view to show the URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(url, ((TextView) web.findViewById(R.id.web_title)).getText().toString());

        web.findViewById(R.id.image_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksDialStayOnThePageOrOpenANewOne() {
        WebActivity web = openHouses();
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A tel: link is handled by the client (true) and becomes an ACTION_DIAL intent carrying
        // the same number.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4001234567"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // Returning false keeps the page in place, and the WebView is expected to load the URL
        // with "&ct=1&lv=1" appended after its existing query "price=2".
        assertFalse(client.shouldOverrideUrlLoading(view, "http://m.housing.example/xinfang.html?price=2"));
        assertEquals("http://m.housing.example/xinfang.html?price=2&ct=1&lv=1", shadowOf(view).getLastLoadedUrl());

        // A detail page with no query is handled by opening a new Constant.web screen, its URL
        // gaining "?ct=1".
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.housing.example/loupan/7.html"));
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(Constant.web, page.getAction());
        assertEquals("http://m.housing.example/loupan/7.html?ct=1", page.getStringExtra(Constant.URL));
    }

    @Test
    public void loadingTextRunsOnceAndStopsWithThePage() throws Exception {
        WebActivity web = openHouses();
        // Threads alive now are remembered so that only threads started by the pager are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        WebPager pager = new WebPager(web, Constant.loupanURL, "楼盘");
        pager.initData();
        pager.setUrl(Constant.searchURL);
        assertEquals(1, pagerThreads(before, 1));
        // Destroying the pager is expected to end the thread that setUrl left running.
        pager.onDestroy();
        assertEquals(0, pagerThreads(before, 0));
    }

    /** Counts the threads started since before that run WebPager's code, once they come to the expected count or time out. */
    private static long pagerThreads(Set<Thread> before, long expected) throws InterruptedException {
        // Starting at -1 makes the loop poll at least once, even when zero threads are expected.
        long count = -1;
        // Polls at most 100 times at 20 ms, about two seconds; on timeout the last count is
        // returned so the assertion shows the real number.
        for (int i = 0; i < 100 && count != expected; i++) {
            Thread.sleep(20);
            // A thread counts when any frame's class name starts with WebPager's name, which also
            // covers its nested and anonymous classes.
            count = Thread.getAllStackTraces().entrySet().stream().filter(thread -> !before.contains(thread.getKey()))
                    .filter(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(WebPager.class.getName())))
                    .count();
        }
        return count;
    }

    @Test
    public void searchOpensTheSearchPageAndShareOpensTheBoard() {
        WebActivity web = openHouses();
        web.findViewById(R.id.image_search).performClick();
        Intent search = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("搜索", search.getStringExtra(Constant.TITLE));
        assertEquals(Constant.searchURL, search.getStringExtra(Constant.URL));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebView view = web.findViewById(R.id.webView);
        // Finishing the page first sets the title that the share uses.
        shadowOf(view).getWebViewClient().onPageFinished(view, Constant.loupanURL);
        web.findViewById(R.id.image_share).performClick();
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("UMShare");
        assertEquals("share board: [WEIXIN, WEIXIN_CIRCLE, QQ, QZONE] url=" + Constant.loupanURL + " title=" + Constant.loupanURL
                + " thumb=false", shares.get(shares.size() - 1).msg);
    }
}
