/*
 * Robolectric tests of the home page against the Backend rule, which is given an A-001-1 answer
 * with one ad and three houses before MainActivity starts. They check how each house row is
 * formatted and where taps on rows and the banner lead. They also check that a reused row never
 * shows the previous house's picture or text, even when that picture arrives late, and that the
 * booking dialog checks the phone number before posting it.
 */
package com.caldador.maifangbei;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldador.maifangbei.activity.MainActivity;
import com.caldador.maifangbei.activity.WebActivity;
import com.caldador.maifangbei.adapter.HouseDetailAdapter;
import com.caldador.maifangbei.model.HouseDetail;
import com.caldador.maifangbei.utils.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.caldador.maifangbei.Backend.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A plain URL rather than the JSON interface, so Backend keys its answer and the recorded
     * requests by this full URL.
     */
    private static final String BOOKING = "http://m.house-service.example/appVipIntent";
    @Rule
    public final Backend backend = new Backend();
    private MainActivity main;
    private ListView list;

    @Before
    public void showHome() throws Exception {
        // House 7 has every field. House 8 lacks areaName, characteristics and discount. House 9
        // lacks a price and has a 0.00 minimum area, covering the fallbacks checked below.
        backend.answers.put("A-001-1", json("{'c':'1','d':{'adImage':[{'adUrl':'http://m.housing.example/ad.png',"
                + "'url':'http://m.housing.example/ad.html'}],'houseDetail':["
                + "{'blockId':'7','blockName':'阳光城','hotViewWeb':'http://m.housing.example/7.png','reginonName':'南山',"
                + "'areaName':'科技园','minOutArea':'80.00','maxOutArea':'120.50','avgPriceWeb':'12500.00',"
                + "'blockCharacteristic':['地铁','学区'],'prefrenceTitle':'团购','prefrenceAmount':'5000'},"
                + "{'blockId':'8','blockName':'海景苑','hotViewWeb':'http://m.housing.example/8.png','reginonName':'南山',"
                + "'minOutArea':'90.00','maxOutArea':'90.60','avgPriceWeb':'待定'},"
                + "{'blockId':'9','blockName':'花园','hotViewWeb':'http://m.housing.example/9.png','areaName':'宝安',"
                + "'minOutArea':'0.00','maxOutArea':'95.00'}]}}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.lv_house);
        // The adapter is set only once the A-001-1 answer has been handled on the main thread, so
        // this waits for the whole home response.
        Backend.await(() -> list.getAdapter() != null);
    }

    @Test
    public void homeListsHousesAndOpensThemAndTheAds() {
        // Expected texts: 80.00 to 120.50 shows as 80-120, 90.00 to 90.60 as a single 90, a 0.00
        // minimum leaves just 95, and a missing price shows 待定.
        String[][] rows = {{"阳光城", "南山·科技园", "80-120m\u00B2", "12500元/m\u00B2", "● 地铁,学区", "团购5000元"},
                {"海景苑", "南山", "90m\u00B2", "待定", "", ""},
                {"花园", "宝安", "95m\u00B2", "待定", "", ""}};
        int[] ids = {R.id.house_name, R.id.house_address, R.id.house_area, R.id.house_price, R.id.house_desc, R.id.house_discount};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int j = 0; j < ids.length; j++) {
                assertEquals(rows[i][j], ((TextView) row.findViewById(ids[j])).getText().toString());
            }
        }

        // Goes through HomePager's item listener, which should start WebActivity for block 7.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent house = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), house.getComponent().getClassName());
        assertEquals(Constant.baseURL + "/loupan/7.html?ct=1", house.getStringExtra(Constant.URL));
        assertEquals("阳光城", house.getStringExtra(Constant.TITLE));

        ((ViewPager) main.findViewById(R.id.vp_banner)).getChildAt(0).performClick();
        // The banner's only page is the ad ImageView clicked just above. Backend has no answer for
        // ad.png and replies 404, but the request must still have been made.
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals("http://m.housing.example/ad.html", ad.getStringExtra(Constant.URL));
        assertTrue(backend.requested("http://m.housing.example/ad.png"));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnHouse() throws Exception {
        String picture = "http://m.housing.example/late.png";
        String none = "http://m.housing.example/none.png";
        // Makes undecodable data come back as null, so only a real bitmap sets a drawable.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ByteBuffer bmp = ByteBuffer.allocate(58).order(ByteOrder.LITTLE_ENDIAN).put((byte) 'B').put((byte) 'M').putInt(58)
                .putInt(0).putInt(54).putInt(40).putInt(1).putInt(1).putShort((short) 1).putShort((short) 24).putInt(0).putInt(4);
        // ISO-8859-1 maps each byte to exactly one char, so the byte array becomes a String body.
        backend.answers.put(picture, new String(bmp.array(), StandardCharsets.ISO_8859_1));
        // The second house points at a URL with no answer, so its picture request gets 404 and
        // never sets an image.
        List<HouseDetail> houses = JSON.parseArray(json("[{'hotViewWeb':'" + picture + "','minOutArea':'80.00',"
                + "'blockCharacteristic':['地铁'],'prefrenceTitle':'团购','prefrenceAmount':'5000'},"
                + "{'hotViewWeb':'" + none + "','maxOutArea':'0.00'}]"), HouseDetail.class);
        HouseDetailAdapter adapter = new HouseDetailAdapter(houses, main);
        View row = adapter.getView(0, null, list);
        ImageView image = row.findViewById(R.id.house_image);
        // The first picture must really load before the row is reused, so the null check below
        // proves clearing rather than absence.
        Backend.await(() -> image.getDrawable() != null);

        // Rebinding the row to house 1 must blank the area, characteristics and discount that
        // house 0 filled, and clear its image.
        adapter.getView(1, row, list);
        assertNull(image.getDrawable());
        for (int id : new int[]{R.id.house_area, R.id.house_desc, R.id.house_discount}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }

        // the first house's picture arrives after the row shows the second
        adapter.getView(0, row, list);
        adapter.getView(1, row, list);
        // Trace: first getView pair gives one request per URL, this pair gives the second.
        Backend.await(() -> backend.count(picture) == 2 && backend.count(none) == 2);
        // Gives the responses in flight time to be posted before the looper is drained.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(image.getDrawable());
    }

    @Test
    public void phoneDialogRefusesBadNumbersAndBooksAGoodOne() throws Exception {
        // house_detail_car on the first row opens the booking dialog for block 7.
        list.getAdapter().getView(0, null, list).findViewById(R.id.house_detail_car).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.dialog_phone);
        View submit = dialog.findViewById(R.id.dialog_submit);
        submit.performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits alone are not enough; this number must still be refused.
        phone.setText("12345678901");
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither refused number may reach the network.
        assertFalse(backend.requested(BOOKING));

        backend.answers.put(BOOKING, "{\"c\":\"1\"}");
        // Surrounding spaces must be trimmed, as the mobile=13812345678 check below shows.
        phone.setText(" 13812345678 ");
        submit.performClick();
        Backend.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The body must carry blockId=7, the trimmed mobile and channelType=1.
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith(BOOKING)
                && r.contains("blockId=7") && r.contains("mobile=13812345678") && r.contains("channelType=1")));
    }
}
