/*
 * Collects a new shipping address from a form and sends it to the server. A bottom popup wraps a
 * CityPicker; confirming it stores the chosen area text and the province, city and county codes in
 * fields, and requestServer reads them later. Tapping the save row runs onClick's field checks in
 * order. Only when all of them pass does it call requestServer, which splits the area text into
 * three names and posts everything with the default flag taken from the checkbox. The checkbox
 * starts checked when the caller passes needDefault "1".
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.CityPicker;

public class PersonalAddressAddActivity extends BaseWiseActivity implements View.OnClickListener {

    private EditText receiveredit, phonenumedit, areaeddetailit, postalcodeedit;
    private TextView areaedit;
    private TextView sure, finish;
    private CheckBox bind_checkbox;
    private PopupWindow mShowDialog;
    private LinearLayout add_adrass_layout;
    /**
     * Snapshots of the form taken in onClick just before the checks; requestServer sends these
     * values, not the live EditText contents.
     */
    private String receiveredittxt, phonenumedittxt, areaeddetailittxt, postalcodeedittxt;
    /**
     * Stays -1 until the save row is tapped, then becomes 1 if the checkbox is checked and 0 if
     * not; it is sent as text.
     */
    private int isDefult = -1;

    /**
     * Set only by the picker's confirm button; areastr keeps the picker's spaces so it can be
     * split, and all four stay null if the picker was never confirmed.
     */
    private String areastr;
    private String province_id;
    private String city_id;
    private String country_id;
    private CityPicker cityPicker;
    private HttpPersonalService service;

    private Animation shake;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.personal_detail_address_activity);
        setTitleView("新增收货地址");
        findviews();
        setclick();
        // The service is assigned after the listeners are attached; a request can start only from
        // a click, which comes after onCreate returns.
        service = new HttpPersonalService();
    }

    private void setclick() {
        areaedit.setOnClickListener(this);
        add_adrass_layout.setOnClickListener(this);
    }

    private void findviews() {
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        receiveredit = (EditText) findViewById(R.id.receiveredit);
        phonenumedit = (EditText) findViewById(R.id.phonenumedit);
        areaeddetailit = (EditText) findViewById(R.id.areaeddetailit);
        postalcodeedit = (EditText) findViewById(R.id.postalcodeedit);
        areaedit = (TextView) findViewById(R.id.areaedit);
        bind_checkbox = (CheckBox) findViewById(R.id.bind_checkbox);
        add_adrass_layout = (LinearLayout) findViewById(R.id.add_adrass_layout);
        // Any other needDefault value, including a missing extra, leaves the box unchecked.
        if ("1".equals(getIntent().getStringExtra("needDefault"))) {
            bind_checkbox.setChecked(true);
        } else {
            bind_checkbox.setChecked(false);
        }
    }

    private void showPopPicker() {
        View dataView = LayoutInflater.from(this).inflate(R.layout.personal_key_value_select, null);
        // A new focusable, full-screen popup replaces mShowDialog on each call; tapping the
        // inflated layout's background closes it.
        mShowDialog = new PopupWindow(dataView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });

        cityPicker = (CityPicker) dataView.findViewById(R.id.citypicker);
        finish = (TextView) dataView.findViewById(R.id.finish);
        sure = (TextView) dataView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the picker's current selection; the displayed text has its spaces
                // removed, while areastr keeps them for the split in requestServer.
                areastr = cityPicker.getCity_string();
                province_id = cityPicker.getprovince_code_string();
                city_id = cityPicker.getCity_code_string();
                country_id = cityPicker.getCouny_code_string();
                areaedit.setText(areastr.replace(" ", ""));
                mShowDialog.dismiss();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });

        // receiveredit only supplies the window to attach to; the popup sits at the bottom of the
        // screen.
        mShowDialog.showAtLocation(receiveredit, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.areaedit) {
            showPopPicker();
        } else if (v.getId() == R.id.add_adrass_layout) {

            // The checks run in this order: receiver, phone empty, phone format, area, postal
            // code, detail. The first failure shows a toast, shakes that field and returns without
            // sending; every failure except the phone format also moves focus to the field.
            if (bind_checkbox.isChecked()) {
                isDefult = 1;
            } else {
                isDefult = 0;
            }

            receiveredittxt = receiveredit.getText().toString();
            phonenumedittxt = phonenumedit.getText().toString();
            areaeddetailittxt = areaeddetailit.getText().toString();
            postalcodeedittxt = postalcodeedit.getText().toString();
            if (receiveredittxt.equals("")) {
                showToast("收货人不能为空");
                receiveredit.requestFocus();
                receiveredit.startAnimation(shake);
                return;
            }

            if (phonenumedittxt.equals("")) {
                showToast("手机号码不能为空");
                phonenumedit.requestFocus();
                phonenumedit.startAnimation(shake);
                return;
            }
            // The format is judged by Util.isMobileValid; this failure shakes the field without
            // moving focus.
            if (!Util.isMobileValid(phonenumedittxt)) {
                showToast("请填写正确的手机号码");
                phonenumedit.startAnimation(shake);
                return;
            }
            if (areaedit.getText().equals("")) {
                showToast("所在地区不能为空");
                areaedit.requestFocus();
                areaedit.startAnimation(shake);
                return;
            }

            if (postalcodeedittxt.equals("")) {
                showToast("邮政编码不能为空");
                postalcodeedit.requestFocus();
                postalcodeedit.startAnimation(shake);
                return;
            }

            if (areaeddetailittxt.equals("")) {
                showToast("详细地址不能为空");
                areaeddetailit.requestFocus();
                areaeddetailit.startAnimation(shake);
                return;
            }

            if (areaeddetailittxt.equals("")) {
                showToast("详细地址不能为空");
                areaeddetailit.requestFocus();
                areaeddetailit.startAnimation(shake);
                return;
            }
            if (areaeddetailittxt.equals("")) {
                showToast("详细地址不能为空");
                areaeddetailit.requestFocus();
                areaeddetailit.startAnimation(shake);
                return;
            }
            requestServer();
        }
    }

    private void requestServer() {
        // The progress dialog shown here is dismissed in both network callbacks.
        showDialog("正在保存，请稍候...");

        try {
            // province, city and county names separated by spaces
            String[] cityarry = areastr.split(" ");
            // Needs areastr in the picker's space-separated form with at least three parts; for
            // example "P C D" gives cityarry "P", "C" and "D". A null areastr or fewer parts
            // throws before addAddress runs, and the catch below only prints the stack trace.
            service.addAddress(TAG, receiveredittxt, phonenumedittxt, postalcodeedittxt, province_id, city_id, country_id, cityarry[0], cityarry[1], cityarry[2], areaeddetailittxt, "" + isDefult, new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult bean) {
                    LogUtils.i(TAG, "onSuccess");
                    dismissDialog();
                    showToast("添加成功");
                    // If the list screen comes back to the foreground after viewBack, its onResume
                    // reloads and shows the new address.
                    viewBack();
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    LogUtils.e(TAG, "onFailure");
                    dismissDialog();
                    // The form stays filled and the error's text is shown, so tapping save again
                    // resends the same values.
                    showToast(errorMsg.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only forwards to the superclass; nothing here starts an activity for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
