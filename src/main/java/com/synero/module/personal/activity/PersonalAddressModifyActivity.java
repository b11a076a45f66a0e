/*
 * Loads one saved delivery address, named by the "id" intent extra, into an edit form, lets the
 * user change it and send the update, or delete the address after a confirmation dialog. onCreate
 * builds the title bar with its delete action, then findviews binds the views and calls loadData.
 * loadData's callback fills the form and stores the region ids and the space-separated region
 * string. The picker popup's confirm button overwrites that same region state. A click on the save
 * layout copies the form text into fields, checks each one, and requestServer sends everything
 * with AreaId.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GetAddressDetailBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.CityPicker;

public class PersonalAddressModifyActivity extends BaseWiseActivity implements View.OnClickListener {
    private LinearLayout add_adrass_layout;
    private CheckBox bind_checkbox;
    private HttpPersonalService service;
    private Animation shake;
    private EditText receiveredit, phonenumedit, areaeddetailit, postalcodeedit;
    /**
     * Copies of the form text, taken in onClick just before validation; requestServer reads these
     * copies, not the EditTexts, so any edit made after the click is not sent.
     */
    private String areaeddetailittxt, postalcodeedittxt, receiveredittxt, phonenumedittxt, isComme;
    private TextView areaedit;
    private CityPicker cityPicker;
    private PopupWindow mShowDialog;
    private TextView finish, sure;
    /**
     * Region state shared by loadData, the picker's confirm button and requestServer; AreaId is
     * the address id from the intent and is used for both the update and the delete.
     */
    private String country_id, city_id, province_id, areastr, AreaId;
    private int clientId;
    private Context context;
    private CommonTitle mCommonTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_address_activity);
        context = this;
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle mTitlePanel, View view) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle mTitlePanel, View view) {
                // Only the positive button deletes, using the AreaId read from the intent; the
                // negative button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("您确定要删除此地址？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(AreaId);
                    }

                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

            @Override
            public void onRight2Clicked(CommonTitle mTitlePanel, View view) {

            }
        });
        mCommonTitle.setTitleText("编辑收货地址");
        mCommonTitle.setRightText("删除");
        setTitleView(mCommonTitle);
        service = new HttpPersonalService();
        findviews();
        setclick();
    }

    /**
     * Shows the loading dialog around the request; on success it toasts and leaves the screen
     * through viewBack, and on failure it shows the error text and keeps the form open.
     */
    private void deleteAddress(String id) {
        showDialog();
        service.deleteAddress(TAG, id, new CallBack<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("删除成功!");
                viewBack();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.toString());
            }
        });
    }


    private void setclick() {
        areaedit.setOnClickListener(this);
        add_adrass_layout.setOnClickListener(this);
    }

    /**
     * loadData is called last because its callback writes into every view bound above; calling it
     * earlier could run the callback against unbound views.
     */
    private void findviews() {
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        receiveredit = findViewById(R.id.receiveredit);
        phonenumedit = findViewById(R.id.phonenumedit);
        areaeddetailit = findViewById(R.id.areaeddetailit);
        postalcodeedit = findViewById(R.id.postalcodeedit);
        areaedit = findViewById(R.id.areaedit);
        add_adrass_layout = findViewById(R.id.add_adrass_layout);
        bind_checkbox = findViewById(R.id.bind_checkbox);
        Intent intent = getIntent();
        AreaId = intent.getStringExtra("id");
        loadData(AreaId);
    }

    /**
     * On success the region names are joined with single spaces, e.g. "A" "B" "C" becomes "A B C",
     * which requestServer later splits back into three parts. The text field shows the same string
     * with the spaces removed ("ABC"). On failure only the loading dialog is closed and the form
     * stays empty.
     */
    public void loadData(String id) {
        showDialog();
        service.getAddressDetail(TAG, id, new CallBack<GetAddressDetailBean>() {
            @Override
            public void onSuccess(GetAddressDetailBean data) {
                areastr = data.getProvince_name() + " " + data.getCity_name() + " " + data.getCountry_name();
                province_id = String.valueOf(data.getProvince_id());
                city_id = String.valueOf(data.getCity_id());
                country_id = String.valueOf(data.getCountry_id());

                receiveredit.setText(data.getName());
                phonenumedit.setText(data.getPhone());
                areaeddetailit.setText(data.getAddress());
                areaedit.setText(areastr.replace(" ", ""));
                postalcodeedit.setText(data.getZip());
                clientId = data.getClient_id();
                // An is_default of 0 leaves the box unchecked; any other value checks it.
                if (data.getIs_default() == 0) {
                    bind_checkbox.setChecked(false);
                } else {
                    bind_checkbox.setChecked(true);
                }
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
            }
        });
    }


    /**
     * Each call builds a new full-screen, focusable PopupWindow. A tap on its root view or on
     * finish closes it without changes; only sure copies the picked region into the shared state.
     */
    private void showPopPicker() {
        LayoutInflater lay = LayoutInflater.from(this);
        View v = lay.inflate(R.layout.personal_key_value_select, null);
        mShowDialog = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        mShowDialog.setOutsideTouchable(true);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        cityPicker = (CityPicker) v.findViewById(R.id.citypicker);
        finish = (TextView) v.findViewById(R.id.finish);
        sure = (TextView) v.findViewById(R.id.sure);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike loadData, the picker's string is shown in the field as it is, without
                // removing spaces, and requestServer splits it as it stands.
                areastr = cityPicker.getCity_string();
                province_id = cityPicker.getprovince_code_string();
                city_id = cityPicker.getCity_code_string();
                country_id = cityPicker.getCouny_code_string();
                areaedit.setText(areastr);
                mShowDialog.dismiss();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        // The popup is shown at the bottom of the window, and receiveredit serves as the anchor
        // view for showAtLocation.
        mShowDialog.showAtLocation(receiveredit, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View view) {
        // Two clickable views share this handler: the region field opens the picker and the save
        // layout validates and submits.
        if (view.getId() == R.id.areaedit) {
            showPopPicker();
        } else if (view.getId() == R.id.add_adrass_layout) {
            receiveredittxt = receiveredit.getText().toString();
            phonenumedittxt = phonenumedit.getText().toString();
            areaeddetailittxt = areaeddetailit.getText().toString();
            postalcodeedittxt = postalcodeedit.getText().toString();
            // Checks run in the order receiver, phone, region, postal code, detail. The first
            // empty field stops the save with a toast, focus and the shake animation. A field that
            // holds only spaces is not empty and passes.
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


            // The default flag is sent as the string "1" or "0", matching the check box.
            if (bind_checkbox.isChecked()) {
                isComme = "1";
            } else {
                isComme = "0";
            }
            requestServer();
        }
    }

    /**
     * Expects areastr to split on single spaces into at least three parts (province, city, county
     * names), as loadData builds it; with fewer parts the indexing below throws.
     */
    private void requestServer() {
        showDialog("正在保存，请稍候...");
        String[] apartString = areastr.split(" ");
        String provincestr = apartString[0];
        String citystr = apartString[1];
        String countystr = apartString[2];
        // Sends the address id, the copied form text, the three region ids, the three region names
        // and the default flag; on success it toasts and leaves, and on failure it shows the error
        // and stays.
        service.changeAddress(TAG, AreaId, receiveredittxt, phonenumedittxt, postalcodeedittxt, province_id
                , city_id, country_id, provincestr, citystr, countystr, areaeddetailittxt, isComme, new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult data) {
                        dismissDialog();
                        showToast("修改成功！");
                        viewBack();
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        dismissDialog();
                        showToast(error.toString());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
