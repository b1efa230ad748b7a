/*
 * Shows a swipeable guide of full-screen images and moves on to MainActivity once the user taps
 * the text view while the last page is shown. initData builds one ImageView per drawable, hands
 * the list to a ViewPagerAdapter and wires the click; it relies on the pager and text view found
 * in initView.
 */
package com.caldador.maifangbei.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.maifangbei.R;
import com.caldador.maifangbei.adapter.ViewPagerAdapter;
import com.caldador.maifangbei.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page order follows this array, and its length also fixes the last index that onClick checks.
     */
    private int imageResIds[] = {R.drawable.guide_image1, R.drawable.guide_image2, R.drawable.guide_image3,
            R.drawable.guide_image4};

    private List<ImageView> mImageList;
    private ViewPager vp_guide;
    private TextView mTextView;

    @Override
    protected void initData() {

        mImageList = new ArrayList<>();

        for (int i = 0; i < imageResIds.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageResIds[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageList.add(iv);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(mImageList);
        vp_guide.setAdapter(adapter);

        mTextView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        vp_guide = findViewById(R.id.vp_guide);
        mTextView = findViewById(R.id.textView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onClick(View v) {
        // With four images a tap only acts on item 3; on earlier pages it is ignored.
        if (vp_guide.getCurrentItem() == mImageList.size() - 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
