/*
 * Feeds a caller-owned list of ImageViews to a ViewPager. Each page's key object is the ImageView
 * itself, added to the container when the pager asks for that position and removed when the pager
 * drops it.
 */
package com.caldador.maifangbei.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片轮播适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<ImageView> mImageList;

    public ViewPagerAdapter(List<ImageView> imageList) {
        this.mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mImageList.get(position);
        // A view can have only one parent, so destroyItem must remove it before this position is
        // instantiated again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
