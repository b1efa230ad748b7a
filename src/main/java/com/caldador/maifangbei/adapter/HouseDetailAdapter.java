/*
 * Renders a list of HouseDetail records as rows of a list view. getView inflates a row or reuses a
 * recycled one, then hands its ViewHolder to initData. initData starts an image download through
 * OkhttpUtil and turns the record's string fields into display text: name, address, area range,
 * average price, feature tags and discount. parseInt cuts numeric strings at their first '.', so
 * areas and prices show as whole numbers. Each row's car button opens a PhoneDialog for the house
 * currently bound to that row.
 */
package com.caldador.maifangbei.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.maifangbei.R;
import com.caldador.maifangbei.model.HouseDetail;
import com.caldador.maifangbei.okhttp.CallBackUtil;
import com.caldador.maifangbei.okhttp.OkhttpUtil;
import com.caldador.maifangbei.utils.DensityUtils;
import com.caldador.maifangbei.view.PhoneDialog;

import java.util.List;

import okhttp3.Call;

/**
 * Binds each HouseDetail to one item_house_details row; recycled rows reuse the child views cached
 * in their ViewHolder tag.
 */
public class HouseDetailAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied. getCount, getItem and getView read it on every
     * call, so it must not be null.
     */
    private List<HouseDetail> listDatas;
    private Context mContext;

    public HouseDetailAdapter(List<HouseDetail> listDatas, Context context) {
        this.listDatas = listDatas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HouseDetail house = listDatas.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent. It is returned to the list view, which
            // attaches it.
            convertView = View.inflate(mContext, R.layout.item_house_details, null);
            viewHolder.house_detail_car = convertView.findViewById(R.id.house_detail_car);
            viewHolder.house_image = convertView.findViewById(R.id.house_image);
            viewHolder.house_name = convertView.findViewById(R.id.house_name);
            viewHolder.house_address = convertView.findViewById(R.id.house_address);
            viewHolder.house_area = convertView.findViewById(R.id.house_area);
            viewHolder.house_desc = convertView.findViewById(R.id.house_desc);
            viewHolder.house_price = convertView.findViewById(R.id.house_price);
            viewHolder.house_discount = convertView.findViewById(R.id.house_discount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initData(viewHolder, house);
        return convertView;
    }

    /**
     * Fills one row. The image loads asynchronously and is set only when a non-null bitmap
     * arrives while the row still shows this house; a row that changes house is cleared first.
     */
    private void initData(final ViewHolder viewHolder, final HouseDetail house) {
        if (viewHolder.house != house) {
            viewHolder.house = house;
            viewHolder.house_image.setImageDrawable(null);
        }
        // A download starts on every bind, even when the row shows the same house again. A failure
        // does nothing, so the image stays as it was, or blank if the house changed.
        OkhttpUtil.okHttpGet(house.getHotViewWeb(), new CallBackUtil.CallBackBitmap() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null && viewHolder.house == house) {
                    viewHolder.house_image.setImageBitmap(bitmap);
                }
            }
        });

        viewHolder.house_name.setText(house.getBlockName());

        // With both names set the text is "Region·Area". With only the region it is the region
        // alone. Otherwise areaName is set as is, even if it is null or empty.
        if (house.getReginonName() != null && !TextUtils.isEmpty(house.getReginonName()) && house.getAreaName() != null && !TextUtils.isEmpty(house.getAreaName())) {
            viewHolder.house_address.setText(house.getReginonName() + "·" + house.getAreaName());
        } else if (house.getReginonName() != null && !TextUtils.isEmpty(house.getReginonName())){
            if (house.getAreaName() == null || TextUtils.isEmpty(house.getAreaName())) {
                viewHolder.house_address.setText(house.getReginonName());
            }

        } else {
            viewHolder.house_address.setText(house.getAreaName());
        }

        // Area is shown in whole square metres, e.g. min "80.00", max "120.50" gives "80-120m²". A
        // missing or zero bound falls back to the other, and equal bounds are shown once; a zero
        // maximum with no minimum shows nothing.
        if (house.getMinOutArea() != null && !TextUtils.isEmpty(house.getMinOutArea()) || (house.getMaxOutArea() != null && !TextUtils.isEmpty(house.getMaxOutArea()))) {
            if (house.getMaxOutArea() == null || TextUtils.isEmpty(house.getMaxOutArea()) || parseInt(house.getMaxOutArea()) == 0) {
                viewHolder.house_area.setText(TextUtils.isEmpty(house.getMinOutArea()) ? "" : parseInt(house.getMinOutArea()) +  "m\u00B2");
            } else {
                if (house.getMinOutArea() == null || TextUtils.isEmpty(house.getMinOutArea()) || parseInt(house.getMinOutArea()) == 0) {
                    viewHolder.house_area.setText(parseInt(house.getMaxOutArea()) +  "m\u00B2");
                } else {
                    if (parseInt(house.getMaxOutArea()) == parseInt(house.getMinOutArea())) {
                        viewHolder.house_area.setText(parseInt(house.getMaxOutArea()) + "m\u00B2");
                    } else {
                        viewHolder.house_area.setText(parseInt(house.getMinOutArea()) + "-" + parseInt(house.getMaxOutArea()) + "m\u00B2");
                    }
                }
            }

        } else {
            viewHolder.house_area.setText("");
        }

        // A missing price, or the literal 待定, shows 待定. Otherwise "12345.67" shows as "12345元/m²".
        if (house.getAvgPriceWeb() == null || TextUtils.isEmpty(house.getAvgPriceWeb()) || house.getAvgPriceWeb().equals("待定")) {
            viewHolder.house_price.setText("待定");
        } else {
            viewHolder.house_price.setText(parseInt(house.getAvgPriceWeb()) + "元/m\u00B2");
        }

        // Tags ["A","B"] become "● A,B". Each tag is followed by a comma, and the last comma is
        // then deleted.
        if (house.getBlockCharacteristic() != null && house.getBlockCharacteristic().size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("● ");
            for (String text : house.getBlockCharacteristic()) {
                buffer.append(text + ",");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            viewHolder.house_desc.setText(buffer.toString());
        } else {
            viewHolder.house_desc.setText("");
        }

        // Both title and amount are required. For example, title "T" and amount "500" give
        // "T500元".
        if (house.getPrefrenceTitle() != null && !TextUtils.isEmpty(house.getPrefrenceTitle()) && house.getPrefrenceAmount() != null && !TextUtils.isEmpty(house.getPrefrenceAmount())) {
            viewHolder.house_discount.setText(house.getPrefrenceTitle() + house.getPrefrenceAmount() + "元");
        } else {
            viewHolder.house_discount.setText("");
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so setBounds must
        // come first. The icon is a 35dp square placed above the text.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.car);
        drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 35), DensityUtils.dp2px(mContext, 35));//第一0是距左边距离，第二0是距上边距离，35分别是长宽
        viewHolder.house_detail_car.setCompoundDrawables(null, drawable, null, null);
        // The listener is replaced on every bind, so a recycled row opens the dialog for the house
        // it shows now.
        viewHolder.house_detail_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialog dialog = new PhoneDialog(mContext, house);
                dialog.show();
            }
        });
    }

    /**
     * Keeps the digits before the first '.' and truncates rather than rounds. For example,
     * "120.99" gives 120.
     */
    private int parseInt(String number) {
        String substring = number.substring(0, number.indexOf("."));
        return Integer.parseInt(substring);
    }

    private static class ViewHolder{
        /**
         * The house this row currently shows. The image callback compares against it before
         * setting a bitmap.
         */
        HouseDetail house;
        TextView house_detail_car;
        ImageView house_image;
        TextView house_name;
        TextView house_address;
        TextView house_area;
        TextView house_desc;
        TextView house_price;
        TextView house_discount;
    }

}
