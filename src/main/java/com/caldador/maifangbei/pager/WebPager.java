/*
 * Shows one web page inside a pager view. initView inflates the WebView and a title bar with
 * search, share and reload icons. initData then sets the icons from the page title, loads mUrl and
 * installs a WebViewClient that routes each clicked link one of three ways: dial it, load it in
 * place, or open it in a new activity. When a page finishes, the client hides the loading overlay
 * or shows the error state. It also runs a script that passes the page's share image address back
 * through the "android" bridge, which downloads it into shareBitmap for the share button. initView
 * must run before initData, and onDestroy stops the loading-text thread and tears down the
 * WebView.
 */
package com.caldador.maifangbei.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldador.maifangbei.R;
import com.caldador.maifangbei.activity.WebActivity;
import com.caldador.maifangbei.base.BasePager;
import com.caldador.maifangbei.okhttp.CallBackUtil;
import com.caldador.maifangbei.okhttp.OkhttpUtil;
import com.caldador.maifangbei.utils.Constant;
import com.caldador.maifangbei.utils.DensityUtils;
import com.caldador.maifangbei.utils.PermissionUtil;
import com.caldador.maifangbei.utils.ShareUtil;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class WebPager extends BasePager implements View.OnClickListener {

    public WebView mWebView;
    /**
     * Address of the current page; clicked links are compared against it to decide in-place
     * loading, and it is the link that gets shared.
     */
    private String mUrl;
    private ImageView web_back, web_search, web_share, web_reload, image_load;
    private TextView web_title, text_loading;
    private RelativeLayout rl_loading;//加载页面
    /**
     * Set from the page in every onPageFinished, including failed loads; used as the share title,
     * and as the shown title when title is empty.
     */
    private String shareTitle;
    private Bitmap shareBitmap;//分享的图标
    private String title;
    private String phoneUrl;
    private Thread loadingThread;//切换加载提示文字的线程

    public WebPager(Context context, String url, String title) {
        super(context);
        this.mUrl = url;
        this.title = title;
    }
    //加载新的页面
    public void setUrl(String url){
        // Reruns the whole initData setup with the new address, so the loading-text thread
        // restarts and a fresh WebViewClient and JavaScript bridge are installed.
        mUrl=url;
        initData();
    }

    /**
     * Looks up each child view once; initData and the listeners use these fields, so this must
     * have run before initData.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.activity_web, null);
        mWebView = view.findViewById(R.id.webView);
        web_title = view.findViewById(R.id.web_title);
        web_search = view.findViewById(R.id.image_search);
        web_share = view.findViewById(R.id.image_share);
        web_back = view.findViewById(R.id.image_close);
        web_reload = view.findViewById(R.id.image_reload);
        rl_loading = view.findViewById(R.id.rl_loading);
        text_loading = view.findViewById(R.id.text_loading);
        image_load = view.findViewById(R.id.image_load);

        return view;
    }

    @Override
    public void initData() {
        super.initData();

        setLoadingText();//设置加载时的提示文字
        // Back and reload start hidden; the title branches below may show reload again.
        web_back.setVisibility(View.GONE);
        web_reload.setVisibility(View.GONE);
        // Height is 30 dp converted to pixels, while leftMargin is a raw 10 pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(mContext, 30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.leftMargin = 10;
        web_search.setLayoutParams(layoutParams);
        // For the first literal title only share is hidden; for the second, search, share and
        // reload are shown; for a null or empty title, share and reload are shown; any other title
        // leaves share as the layout set it.
        if ("个人中心".equals(title)) {
            web_share.setVisibility(View.GONE);
        } else if ("楼盘".equals(title)) {
            web_search.setVisibility(View.VISIBLE);
            web_share.setVisibility(View.VISIBLE);
            web_reload.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(title)) {
            web_share.setVisibility(View.VISIBLE);
            web_reload.setVisibility(View.VISIBLE);
        }

        //加载需要显示的网页
        mWebView.loadUrl(mUrl);
        //设置支持Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes InJavaScriptLocalObj to page scripts as window.android; the script run in
        // onPageFinished calls its showSource.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "android");

        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 点击网页内容的链接：电话链接拨号，带参数的链接在当前webview中加载，其他链接打开新页面
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Because && binds tighter than ||, a link loads in place when it has '=' but no
                // ct=1, or equals mUrl, or is a substring of mUrl; e.g. ".../loupan/947.html?id=3"
                // becomes ".../loupan/947.html?id=3&ct=1", while ".../news.html" opens a new page
                // as ".../news.html?ct=1".
                boolean flag = true;//是否由应用自行处理该链接
                // tel: links open the dialer with the number filled in; ACTION_DIAL places no call
                // by itself.
                if ("tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    phoneUrl=url;
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUrl)));
                } else if (url.contains("=") && !url.contains("ct=1") || mUrl.equals(url) || mUrl.contains(url)) {
                    flag = false;
                    // Links containing xinfang also get lv=1, the same form as Constant.loupanURL.
                    if (url.contains("xinfang")) {
                        view.loadUrl(url + "&ct=1&lv=1");
                    } else {
                        view.loadUrl(url + "&ct=1");
                    }

                } else {
                    // Links reaching here either have no '=' or already carry ct=1, so ct=1 is
                    // added as the first query parameter only when absent.
                    if (!url.contains("ct=1")) {
                        url += "?ct=1";
                    }
                    //跳转新页面的意图
                    Intent intent = new Intent();
                    // Constant.web is a custom action, so the activity that opens the link is
                    // found by intent filter rather than by class.
                    intent.setAction(Constant.web);
                    intent.putExtra(Constant.URL, url);
                    mContext.startActivity(intent);
                }
                // True for dial and new-page links so the WebView does not navigate itself; false
                // for in-place links.
                return flag;
            }

            /**
             * 页面加载结束后调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                shareTitle = view.getTitle();
                // onPageFinished also fires for failed loads, so with no network the overlay
                // switches to the error image instead of being hidden.
                if (!isNetworkConnected(mContext)) {
                    web_title.setText("加载失败");
                    text_loading.setVisibility(View.GONE);
                    image_load.setImageDrawable(mContext.getResources().getDrawable(R.drawable.load_error));
                    rl_loading.setVisibility(View.VISIBLE);
                } else {
                    // A title passed to the constructor wins over the page's own title.
                    if (!TextUtils.isEmpty(title)) {
                        web_title.setText(title);
                    } else {
                        web_title.setText(shareTitle);
                    }
                    rl_loading.setVisibility(View.GONE);
                }
                //执行js 获取html页面的分享图标的url
                view.loadUrl("javascript:window.android.showSource(document.getElementById('shareImage').value);");
            }
        });
        setListener();
    }

    //设置页面加载时要显示的文字提示
    private void setLoadingText() {
        // Cycles the three strings once per second: the counter runs 0,1,2,3,... and i % 3 picks
        // index 0,1,2,0, so the dots grow and then reset.
        final String[] texts = {"加载中。", "加载中。。", "加载中。。。"};
        // Stops the thread left by an earlier initData so that setUrl does not stack several
        // updaters on the same TextView.
        if (loadingThread != null) {
            loadingThread.interrupt();
        }
        loadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the inner Runnable change the counter; it is
                // incremented only on the UI thread.
                final int[] i = {0};
                // Runs until interrupted; an interrupt during sleep ends the thread through the
                // return below, while other exceptions are printed and the loop goes on. mContext
                // must be an Activity for the runOnUiThread cast.
                while (true) {
                    try {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text_loading.setText(texts[i[0]++ % texts.length]);
                            }
                        });
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loadingThread.start();
    }


    private void setListener() {
        // Only these three icons are routed to onClick; the back icon gets no listener here.
        web_search.setOnClickListener(this);
        web_share.setOnClickListener(this);
        web_reload.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sharing needs both storage permissions under request code 2. If they are already
            // held it shares at once; otherwise the callback fires only when
            // PermissionUtil.onRequestPermissionsResult gets the result. shareBitmap may still be
            // null if the icon download has not finished.
            case R.id.image_share:
                //分享内容
                PermissionUtil.performCodeWithPermission(mContext, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        ShareUtil.ShareContent(mUrl, mContext, shareTitle, shareBitmap);
                    }

                    @Override
                    public void noPermission() {
                        Toast.makeText(mContext, "请开启权限", Toast.LENGTH_LONG).show();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                break;
            // Restores the loading overlay, including the text that the error state hid;
            // onPageFinished later hides it again or shows the error image.
            case R.id.image_reload:
                mWebView.reload();
                web_title.setText("加载中");
                image_load.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading));
                text_loading.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.VISIBLE);
                break;
            // Opens the search page in WebActivity with a fixed title.
            case R.id.image_search:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra(Constant.TITLE, "搜索");
                intent.putExtra(Constant.URL, Constant.searchURL);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * 检测当前网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        // False for a null context or no active network; otherwise the active network's
        // isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Receives, through showSource, the value of the page's shareImage element, which is undefined
     * or empty when the page has no such element.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(final String http) {
            // HttpUrl.parse gives null for anything that is not an absolute http or https URL, so
            // empty or relative values stop here.
            if (HttpUrl.parse(http) == null) {
                return;//空的或相对的地址无法请求
            }
            OkhttpUtil.okHttpGet(http, new CallBackUtil.CallBackBitmap() {
                // Failures are ignored, leaving any earlier shareBitmap in place.
                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onResponse(Bitmap response) {
                    // Only a non-null image replaces the previous icon.
                    if (response != null) {
                        shareBitmap = response;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interrupt ends the loading-text thread at its next sleep.
        if (loadingThread != null) {
            loadingThread.interrupt();
        }
        if (mWebView != null) {
            // The page is blanked and its history cleared before the view is detached and
            // destroyed; nulling the field blocks later use.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

}
