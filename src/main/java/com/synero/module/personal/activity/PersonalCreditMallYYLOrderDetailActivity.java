/*
 * Shows the details of one YYL exchange order using the same layout as the other order detail
 * screen, hiding the parts this kind of order does not use. onCreate reads the "order_id" extra,
 * binds the views and requests the order detail with that id and the current city id. The call
 * runs on the io scheduler and its result arrives on the main thread. On success resetView fills
 * the views and makes the goods row a link to PersonalCreditMallYYLGoodsDetailActivity. A progress
 * dialog wraps the request.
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
import com.synero.module.framework.utils.AppCenter;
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
public class PersonalCreditMallYYLOrderDetailActivity extends BaseWiseActivity {
    /**
     * Order id sent with the city id; getIntentData replaces it with the "order_id" extra before
     * the request.
     */
    private String order_ID = "";


    private LinearLayout ll_goods;
    /**
     * Exchange-count row of the shared layout, hidden for this order type; tv_2_2 is not bound
     * here, so the goods count is not shown.
     */
    private LinearLayout ll_duihuanNum;
    private TextView tv_get;
    private TextView tv_get_shuoming;
    private TextView tv_title;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_4;
    private TextView tv_duihuanma;
    private TextView tv_2_1;
    private TextView tv_2_3;
    private TextView tv_mianze;
    private ImageView iv_1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_creditmall_orders_detail);
        setTitleView("兑换订单");
        // getIntentData and initView must run before the request, because the request reads
        // order_ID and resetView writes into the bound views.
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
        tv_2_3 = findViewById(R.id.tv_2_3);
        tv_mianze = findViewById(R.id.tv_mianze);
        iv_1 = findViewById(R.id.iv_1);
        ll_goods = findViewById(R.id.ll_goods);
        ll_duihuanNum = findViewById(R.id.ll_duihuanNum);

        // Hidden once here and never shown again on this screen.
        ll_duihuanNum.setVisibility(View.GONE);

    }


    private void resetView(final CreditMallOrdersDetailBean result) {
        // Only the exact string "1" counts as claimed; any other value, including null, shows the
        // unclaimed label.
        tv_get.setText("1".equals(result.getIs_get()) ? "已领取" : "未领取");
        tv_get_shuoming.setText(result.getLingqu_note());

        tv_title.setText(result.getGoods_name());
        ImageUtil.getInstance().displayImage(getContext(), iv_1, result.getGoods_pic(), R.drawable.m_default_4b3);

        // A null or empty credit price hides both the number and its credit unit label; otherwise
        // both are shown. Visibility is set in both branches so the views always match the current
        // response.
        if( !TextUtils.isEmpty(result.getCredit_price()) ){
            tv_1_1.setVisibility(View.VISIBLE);
            tv_1_2.setVisibility(View.VISIBLE);

            tv_1_1.setText(result.getCredit_price());
            tv_1_2.setText(PersonalConstant.CreditName);
        }else{
            tv_1_1.setVisibility(View.GONE);
            tv_1_2.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns whatever type getMarket_price returns into
        // text.
        tv_1_4.setText(result.getMarket_price()+ "");

        tv_duihuanma.setText(result.getConvert_code());
        tv_2_1.setText(result.getOrder_sn());
        tv_2_3.setText(result.getCreated_at());
        tv_mianze.setText(result.getMianze_note());

        // The listener captures this response, so a tap uses the goods id from the latest load.
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty goods id makes the tap do nothing; otherwise the YYL goods page
                // opens and reads the same "goods_id" extra.
                if( !TextUtils.isEmpty(result.getGoods_id()) ){
                    Intent intent = new Intent(getActivity(), PersonalCreditMallYYLGoodsDetailActivity.class);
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
        // The dialog is closed in both handlers below, whether the request succeeds or fails.
        showDialog();

        // Unlike the other order screen, this request also sends the city id from AppCenter; the
        // call runs on the io scheduler and resetView runs on the main thread.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditMallYYLOrdersDetail(order_ID, AppCenter.INSTANCE.appConfig().getCityId())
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
