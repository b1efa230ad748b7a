/*
 * Hosts a WebPager in the fl_web container, built from the URL and title extras of the starting
 * Intent. BaseActivity calls initView before initData, so the pager exists before it loads. The
 * close image finishes the activity, and onDestroy releases the pager before the base class
 * unregisters its receiver.
 */
package com.caldador.maifangbei.activity;

import android.view.View;
import android.view.ViewGroup;

import com.caldador.maifangbei.R;
import com.caldador.maifangbei.base.BaseActivity;
import com.caldador.maifangbei.pager.WebPager;
import com.caldador.maifangbei.utils.Constant;

/**
 * 网页界面：显示传入的url，标题未传入时显示网页自己的标题
 */
public class WebActivity extends BaseActivity {

    private WebPager mWebPager;

    @Override
    protected void initView() {
        // Either extra may be null; HomePager sends ad links with no title.
        mWebPager = new WebPager(this, getIntent().getStringExtra(Constant.URL), getIntent().getStringExtra(Constant.TITLE));
        ((ViewGroup) findViewById(R.id.fl_web)).addView(mWebPager.rootView);
    }

    @Override
    protected void initData() {
        mWebPager.initData();
        View close = findViewById(R.id.image_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_page;
    }

    @Override
    protected void onDestroy() {
        mWebPager.onDestroy();
        super.onDestroy();
    }
}
