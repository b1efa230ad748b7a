/*
 * Builds the home page. initView inflates the banner ViewPager and the house ListView, and
 * initData requests the A-001-1 interface. When the answer has c equal to "1", its adImage list
 * becomes banner pages: each loads its bitmap separately and opens the ad link on tap. Its
 * houseDetail list fills the ListView, and tapping a row opens that house's page. Both taps go
 * through openWeb, which starts WebActivity with the URL and title as extras.
 */
package com.caldador.maifangbei.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldador.maifangbei.R;
import com.caldador.maifangbei.activity.WebActivity;
import com.caldador.maifangbei.adapter.HouseDetailAdapter;
import com.caldador.maifangbei.adapter.ViewPagerAdapter;
import com.caldador.maifangbei.base.BasePager;
import com.caldador.maifangbei.model.AdImage;
import com.caldador.maifangbei.model.HouseDetail;
import com.caldador.maifangbei.okhttp.CallBackUtil;
import com.caldador.maifangbei.okhttp.OkhttpUtil;
import com.caldador.maifangbei.utils.Constant;
import com.caldador.maifangbei.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页：广告轮播和楼盘列表
 */
public class HomePager extends BasePager {

    private ViewPager vp_banner;
    private ListView lv_house;

    public HomePager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_home, null);
        vp_banner = view.findViewById(R.id.vp_banner);
        lv_house = view.findViewById(R.id.lv_house);
        return view;
    }

    @Override
    public void initData() {
        // getData is public, so the page can reload its data without rebuilding its views.
        super.initData();
        getData();
    }

    /**
     * 获取首页数据
     */
    public void getData() {
        Map<String, String> map = new HashMap<String, String>();
        // itfaceId selects the server interface; the test backend keys its answers on this value.
        map.put("itfaceId", "A-001-1");
        OkhttpUtil.okHttpPost(Constant.DataURL, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The body is parsed once for the status and again inside each JSONToList call.
                // Any other c value, or a failed request, leaves the views as they were.
                if (response != null && "1".equals(JSONObject.parseObject(response).getString("c"))) {
                    setAdImages(JSONUtil.JSONToList(response, "adImage", AdImage.class));
                    setHouses(JSONUtil.JSONToList(response, "houseDetail", HouseDetail.class));
                }
            }
        });
    }

    /**
     * 广告轮播，点击打开广告页面
     */
    private void setAdImages(List<AdImage> adImages) {
        // Each banner image starts empty and is filled when its own download arrives, so the pager
        // can be set up at once.
        List<ImageView> imageList = new ArrayList<>();
        for (final AdImage adImage : adImages) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // One GET per ad; a failed or undecodable download just leaves that page blank.
            OkhttpUtil.okHttpGet(adImage.getAdUrl(), new CallBackUtil.CallBackBitmap() {
                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ads pass no title.
                    openWeb(adImage.getUrl(), null);
                }
            });
            imageList.add(imageView);
        }
        // A new adapter replaces any earlier one, so each reload rebuilds every banner page.
        vp_banner.setAdapter(new ViewPagerAdapter(imageList));
    }

    /**
     * 楼盘列表，点击打开楼盘页面
     */
    private void setHouses(final List<HouseDetail> houses) {
        lv_house.setAdapter(new HouseDetailAdapter(houses, mContext));
        lv_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // houses is the same list the adapter shows, so position indexes it directly.
                HouseDetail house = houses.get(position);
                // Example: blockId 7 gives baseURL + "/loupan/7.html?ct=1", with the block name as
                // title, as HomeTest expects.
                openWeb(Constant.baseURL + "/loupan/" + house.getBlockId() + ".html?ct=1", house.getBlockName());
            }
        });
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra(Constant.URL, url);
        intent.putExtra(Constant.TITLE, title);
        mContext.startActivity(intent);
    }
}
