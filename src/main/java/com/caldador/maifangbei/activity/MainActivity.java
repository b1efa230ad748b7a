/*
 * Hosts the app's four bottom-tab pages and checks for an app update on start. initData reads the
 * installed versionName, posts an update query, asks for the special page's URL, builds the pager
 * list and checks the home tab. Checking the tab triggers onCheckedChanged, which maps the tab to
 * an index and swaps a MyFragment wrapping that pager into the content frame. An update goes
 * through a dialog, the storage permission, the download and a package-and-signature check before
 * the installer is launched. Pagers are initialised lazily on first display, and hasNetwork
 * refreshes their content.
 */
package com.caldador.maifangbei.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.caldador.maifangbei.R;
import com.caldador.maifangbei.base.BaseActivity;
import com.caldador.maifangbei.base.BasePager;
import com.caldador.maifangbei.fragment.MyFragment;
import com.caldador.maifangbei.model.Version;
import com.caldador.maifangbei.okhttp.CallBackUtil;
import com.caldador.maifangbei.okhttp.OkhttpUtil;
import com.caldador.maifangbei.pager.HomePager;
import com.caldador.maifangbei.pager.WebPager;
import com.caldador.maifangbei.utils.Constant;
import com.caldador.maifangbei.utils.JSONUtil;
import com.caldador.maifangbei.utils.PermissionUtil;
import com.caldador.maifangbei.view.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    private ProgressBar download_progressBar;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;
    /**
     * Index into mPagers for the checked tab; it must stay in step with the order in which the
     * pagers are added.
     */
    private int position;   //当前位置
    private String appVersion;
    private ArrayList<BasePager> mPagers;   //页面数据集合
    /**
     * Kept separately because setUrlData loads this pager's URL asynchronously after the pager is
     * created.
     */
    private WebPager special;

    @Override
    protected void initData() {

        // Fills appVersion, which the update response handler below compares against the server
        // version.
        getCurrentVersion();

        //获取版本更新
        Map<String, String> map = new HashMap<String, String>();
        map.put("itfaceId", "A-003-1");
        map.put("os", "android");
        OkhttpUtil.okHttpPost("http://business.housing.example/itface/free/requestHttps.htm", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // Only a response whose "c" field is "1" is treated as a valid version record.
                    if ("1".equals(jsonObject.getString("c"))) {
                        final Version version = JSONUtil.JSONToObject(response, Version.class);
                        if (version != null) {
                            // A forced update skips the dialog and goes straight to the permission
                            // check and download.
                            if (version.getIsNeed() == 1) {
                                //强制更新
                                permissionCheck(version);
                            } else {
                                // && binds tighter than ||, so the dialog shows when the versions
                                // differ and the server version is non-empty, or whenever
                                // isDisplay is 1; e.g. local 1.0 vs server 1.1 shows it, while
                                // local 1.1 vs server 1.1 shows it only with isDisplay 1.
                                if (!appVersion.equals(version.getVersion()) && !TextUtils.isEmpty(version.getVersion()) || version.getIsDisplay() == 1) {
                                    //未强制更新，展示更新
                                    showUpdateDialog(version);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Created before setUrlData so that its callback has a pager to write the URL into.
        special = new WebPager(this, "", "");

        setUrlData();

        mPagers = new ArrayList<>();
        mPagers.add(new HomePager(this));
        mPagers.add(new WebPager(this, Constant.loupanURL, "楼盘"));
        // Insertion order defines the tab indices 0 to 3 that onCheckedChanged assigns to
        // position.
        mPagers.add(special);
        mPagers.add(new WebPager(this, Constant.personalCenterURL, "个人中心"));

        // The listener is registered before the check below, so checking rb_home immediately shows
        // the home page.
        mRadioGroup.setOnCheckedChangeListener(this);

        //默认选中首页
        mRadioGroup.check(R.id.rb_home);
    }

    /**
     * 版本更新弹窗
     */
    private void showUpdateDialog(final Version version) {
        UpdateDialog dialog = new UpdateDialog(MainActivity.this) {
            @Override
            public void closeListener() {
                dismiss();
            }

            @Override
            public void updateListener() {
                // Closing the dialog only dismisses it; choosing update starts the same permission
                // path that a forced update uses.
                permissionCheck(version);
                dismiss();
            }
        };
        dialog.setVersion(version);
        dialog.showDialog();
    }

    /**
     * 权限检测
     */
    private void permissionCheck(final Version version) {
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public void hasPermission() {
                downloadAndUpdate(version);
            }

            @Override
            public void noPermission() {

            }
        };
        // Request code 2 is matched when onRequestPermissionsResult forwards the result to
        // PermissionUtil; if permission is refused, noPermission does nothing, so no update
        // happens.
        PermissionUtil.performCodeWithPermission(MainActivity.this, callback, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
    }

    /**
     * 下载安装
     */
    private void downloadAndUpdate(final Version version) {
        // The APK is saved as update.apk in the external storage root directory.
        OkhttpUtil.downLoadFile(version.getFileUrl(), new CallBackUtil.CallBackFile(Environment.getExternalStorageDirectory().getAbsolutePath(), "update.apk") {
            @Override
            public void onProgress(float progress, long total) {
                download_progressBar.setVisibility(View.VISIBLE);
                // Max is 100, so progress is treated as a percentage and truncated by the cast,
                // e.g. 42.7 shows as 42.
                download_progressBar.setMax(100);
                download_progressBar.setProgress((int) progress);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                //下载失败
                download_progressBar.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(File response) {
                //下载成功
                download_progressBar.setVisibility(View.GONE);
                // The installer is launched only when the file exists and matches this app's
                // package name and signatures; otherwise the file is deleted and a failure toast
                // is shown.
                if (response != null && hasSameSignature(response)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Before API 24 a plain file URI can be passed; from 24 on a FileProvider
                    // content URI with a read grant is needed, since exposing file URIs to other
                    // apps throws there.
                    Uri data;
                    // 判断版本大于等于7.0
                    if (Build.VERSION.SDK_INT >= 24) {
                        // 生成文件提供器,第二个参数要与清单文件中provider的authorities一致
                        data = FileProvider.getUriForFile(MainActivity.this, "com.caldador.maifangbei.fileprovider", response);
                        // 给目标应用一个临时的授权
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        data = Uri.fromFile(response);
                    }
                    // This MIME type makes the system offer the package installer for the URI.
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    startActivity(intent);
                } else {
                    if (response != null) {
                        response.delete();
                    }
                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects an unreadable archive, a different package name or an archive without
            // signatures before comparing.
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so signature order and duplicates don't matter, but both sides
            // must hold exactly the same signatures.
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during parsing or lookup counts as a mismatch.
            return false;
        }
    }

    /**
     * 查询当前版本
     */
    private void getCurrentVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // On failure appVersion keeps its previous value.
            appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置专题地址
     */
    private void setUrlData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itfaceId", "A-002-1");
        OkhttpUtil.okHttpPost("http://business.housing.example/itface/free/requestHttps.htm", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // The activityUrl field gets "?ct=1" appended; a failed request leaves the
                    // special page's URL as it was.
                    special.setUrl(JSONUtil.JSONToString(response, "activityUrl") + "?ct=1");
                }
            }
        });
    }

    @Override
    protected void initView() {
        mRadioGroup = findViewById(R.id.rg_bottom);
        download_progressBar = findViewById(R.id.download_progressBar);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // An unknown id leaves position unchanged, so setFragment shows the previously
            // selected page again.
            default:
                break;
            case R.id.rb_home:
                position = 0;
                break;
            case R.id.rb_houses:
                position = 1;
                break;
            case R.id.rb_special:
                position = 2;
                break;
            case R.id.rb_mine:
                position = 3;
                break;
        }
        setFragment();
    }

    /**
     * 设置当前Fragment
     */
    private void setFragment() {
        //1.获取FragmentManager
        FragmentManager manager = getSupportFragmentManager();
        //2.获取FragmentTransaction
        FragmentTransaction transaction = manager.beginTransaction();
        //3.替换帧布局
        transaction.replace(R.id.fl_main_content, MyFragment.newInstance(getBasePager()));
        //4.提交事务
        transaction.commit();
    }

    /**
     * 根据条目获取该对应的页面
     *
     */
    private BasePager getBasePager() {
        BasePager basePager = mPagers.get(position);
        // isInitData is set before initData runs, so each pager loads its data once, the first
        // time its tab is selected.
        if (basePager != null && !basePager.isInitData) {
            basePager.isInitData = true;
            basePager.initData();//初始化数据
        }
        return basePager;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按两次返回键退出应用
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two presses within 2000 ms exit: a press at 10000 ms shows the hint, and one at
            // 11500 ms (1500 apart) ends the process.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // The back press is always consumed here, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Starts at 1, so only the three WebPagers get onDestroy; the HomePager at index 0 is not
        // called.
        for (int i = 1; i < mPagers.size(); i++) {
            mPagers.get(i).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void hasNetwork() {
        ((HomePager) mPagers.get(0)).getData();
        ((WebPager) mPagers.get(1)).mWebView.reload();
        ((WebPager) mPagers.get(3)).mWebView.reload();
        // The special page at index 2 is not reloaded directly; setUrlData fetches its URL again
        // instead.
        setUrlData();
    }
}
