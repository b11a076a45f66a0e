/*
 * Shows the details of one credit-mall exchange order. onCreate reads the "order_id" extra, binds
 * the views and requests the order detail from PersonalApi. The request runs on the RxJava io
 * scheduler and its result is handled on the Android main thread. On success resetView fills the
 * screen and makes the goods row a link to PersonalCreditMallGoodsDetailActivity. A progress
 * dialog is shown before the request and closed in both the success and the error handler.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 订单详情页面
 */
public class PersonalCreditMallOrderDetailActivity extends BaseWiseActivity {
    /**
     * Order id passed to getCreditMallOrdersDetail; getIntentData replaces it with the "order_id"
     * extra before the request is made.
     */
    private String order_ID = "";


    private LinearLayout ll_goods;
    private TextView tv_get;
    private TextView tv_get_shuoming;
    private TextView tv_title;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_4;
    private TextView tv_duihuanma;
    private TextView tv_2_1;
    private TextView tv_2_2;
    private TextView tv_2_3;
    private TextView tv_mianze;
    private ImageView iv_1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_creditmall_orders_detail);
        setTitleView("兑换订单");
        // Order matters here: getIntentData must run before getHttpOrdersDetail because the
        // request uses order_ID, and initView must run before it because resetView writes into the
        // view fields it binds.
        getIntentData();
        initView();

        getHttpOrdersDetail();
    }


    private void getIntentData() {
        order_ID = getIntent().getStringExtra("order_id");
    }


    private void initView() {
        tv_get = findViewById(R.id.tv_get);
        tv_get_shuoming = findViewById(R.id.tv_get_shuoming);
        tv_title = findViewById(R.id.tv_title);
        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);

        tv_1_4 = findViewById(R.id.tv_1_4);
        tv_duihuanma = findViewById(R.id.tv_duihuanma);
        tv_2_1 = findViewById(R.id.tv_2_1);
        tv_2_2 = findViewById(R.id.tv_2_2);
        tv_2_3 = findViewById(R.id.tv_2_3);
        tv_mianze = findViewById(R.id.tv_mianze);
        iv_1 = findViewById(R.id.iv_1);
        ll_goods = findViewById(R.id.ll_goods);
    }


    private void resetView(final CreditMallOrdersDetailBean result) {
        // Only the exact string "1" counts as claimed; any other value, including null, shows the
        // unclaimed label.
        tv_get.setText("1".equals(result.getIs_get()) ? "已领取" : "未领取");
        tv_get_shuoming.setText(result.getLingqu_note());

        tv_title.setText(result.getGoods_name());
        ImageUtil.getInstance().displayImage(getContext(), iv_1, result.getGoods_pic(), R.drawable.m_default_4b3);

        tv_1_1.setText(result.getCredit_price());
        // The credit price number is shown with the credit unit label from PersonalConstant beside
        // it.
        tv_1_2.setText(PersonalConstant.CreditName);

        // Concatenating with an empty string turns whatever type getMarket_price returns into text
        // for the view.
        tv_1_4.setText(result.getMarket_price()+ "");

        tv_duihuanma.setText(result.getConvert_code());
        tv_2_1.setText(result.getOrder_sn());
        tv_2_2.setText(result.getGoods_num());
        tv_2_3.setText(result.getCreated_at());
        tv_mianze.setText(result.getMianze_note());

        // The listener is set on each successful load and captures that response, so a tap always
        // uses the goods id from the latest result.
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty goods id makes the tap do nothing rather than open the goods
                // page with no id.
                if( !TextUtils.isEmpty(result.getGoods_id()) ){
                    Intent intent = new Intent(getActivity(), PersonalCreditMallGoodsDetailActivity.class);
                    intent.putExtra("goods_id", result.getGoods_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getHttpOrdersDetail() {
        // The dialog is dismissed in both handlers below, so it closes whether the request
        // succeeds or fails.
        showDialog();

        // The service call runs on the io scheduler and the result comes back on the main thread,
        // which resetView needs because it changes views.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditMallOrdersDetail(order_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallOrdersDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallOrdersDetailBean result) {
                        dismissDialog();
                        resetView(result);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        // The base class handling of the error runs first, then the dialog is
                        // closed.
                        super.onHandleError(error);
                        dismissDialog();
                    }
                });
    }
}
