/*
 * Collects a phone number in a dialog and posts it as a form request, along with the block id and
 * block name of the HouseDetail passed to the constructor. onCreate inflates the layout, looks up
 * the views and wires the close icon and the submit text to onClick. onClick either hides the
 * dialog or runs the check-and-send path. The number is validated locally before any request is
 * built, and the server reply decides whether the dialog hides.
 */
package com.caldador.maifangbei.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.caldador.maifangbei.R;
import com.caldador.maifangbei.model.HouseDetail;
import com.caldador.maifangbei.okhttp.CallBackUtil;
import com.caldador.maifangbei.okhttp.OkhttpUtil;
import com.caldador.maifangbei.okhttp.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PhoneDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText mEditText;
    private TextView mTextView;
    private ImageView mImageView;
    private RelativeLayout mRelativeLayout;
    private HouseDetail houseDetail;


    /**
     * Only this constructor stores the context and the house detail; numberCheckAndSendPost reads
     * both, the context for toasts and the detail for the request fields.
     */
    public PhoneDialog(Context context, HouseDetail houseDetail) {
        super(context);
        this.mContext = context ;
        this.houseDetail = houseDetail;

    }



    public PhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so initView must follow it and initEvent must
        // follow initView, or the listeners would be attached to null references.
        setContentView(R.layout.dialog_phone);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mImageView.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        mRelativeLayout = findViewById(R.id.rl_background);
        mImageView = findViewById(R.id.dialog_close);
        mEditText = findViewById(R.id.dialog_phone);
        mTextView = findViewById(R.id.dialog_submit);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_close :
                // hide() keeps the dialog instance and the typed number, so the same dialog can be
                // shown again.
                hide();
                break;
            case R.id.dialog_submit :
                numberCheckAndSendPost();
                break;
            default:
                break;
        }
    }

    private void numberCheckAndSendPost() {
        // Surrounding spaces are trimmed, so " 13812345678 " passes the checks below.
        String number = mEditText.getText().toString().trim();
        Log.i("PhoneDialog", "numberCheckAndSendPost: "  + number);

        // An empty entry gets its own toast. Otherwise the pattern needs exactly 11 digits: a 1,
        // then one of 3, 4, 5, 7 or 8, then nine more. 13812345678 passes, while 12812345678 and
        // 1381234567 fail.
        if (TextUtils.isEmpty(number) ){
            Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_SHORT).show();

        }else if (!number.matches("[1][34578]\\d{9}")){
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }else {
            // The form body carries the two block fields from houseDetail, the entered mobile and
            // a fixed channelType of "1".
            Map<String, String> map = new HashMap<>();
            map.put("blockId",houseDetail.getBlockId());
            map.put("blockName",houseDetail.getBlockName());
            map.put("mobile",number);
            map.put("channelType","1");
            Log.i("PhoneDialog", "numberCheckAndSendPost: " + houseDetail.getBlockName());
            Log.i("PhoneDialog", "numberCheckAndSendPost: " + houseDetail.getBlockId());
            OkhttpUtil.okHttpPost("http://m.house-service.example/appVipIntent", map, RequestUtil.FORMBODY, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // A transport failure shows the same toast as a rejected reply, and the dialog
                    // stays open for another try.
                    Toast.makeText(mContext, "预约失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.i("PhoneDialog", "onResponse: " + response );
                    JSONObject jsonObj =  JSONObject.parseObject(response);

                    // The reply is read as a JSON object whose "c" field holds a status. Only the
                    // string "1" counts as success, so any other value, or a missing field, shows
                    // the failure toast and leaves the dialog open.
                    String code = jsonObj.getString("c");
                    if ("1".equals(code)){

                        Toast.makeText(mContext, "预约成功", Toast.LENGTH_SHORT).show();
                        hide();
                    }else {
                        Toast.makeText(mContext, "预约失败", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

}
