/*
 * Shows one credit-mall item, fetched by the "goods_id" passed in the starting Intent, and lets
 * the user exchange credits for it. onCreate reads the id first, then binds views, then starts the
 * detail request, because the request uses goods_ID and its callbacks write to the bound views.
 * resetView fills the image carousel and text, and stores stockNumber and credit_price. The
 * quantity popup later reads those two values to cap the count and compute the total. Confirming
 * the exchange posts it; on success a dialog offers to open the resulting order in
 * PersonalCreditMallOrderDetailActivity.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGoodsAdapter;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.statusbar.base.CompatStatusBarActivity;
import com.synero.module.statusbar.util.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallGoodsDetailActivity extends CompatStatusBarActivity {

    private String goods_name = "";
    private String goods_ID = "";
    private CreditMallGoodsAdapter imagePagerAdapter;
    /**
     * Image count, kept so the page listener can map looping pager positions back to a 1-based
     * picture index.
     */
    private int picSize = 0;

    /**
     * Parsed from the detail response in resetView. Both stay 0 until then, and both are reset to
     * 0 if either value fails to parse. At 0, the popup starts at quantity 0 and cannot be raised.
     */
    private int stockNumber = 0;
    private int credit_price = 0;

    private ImageView iv_back;
    private AutoScrollViewPager atoVpg;
    private TextView tv_num_pic, tv_title;
    private TextView tv_1_1, tv_1_2, tv_1_4, tv_1_5;
    private TextView tv_pop_1_2, tv_pop_21, tv_pop_22;

    private TextView tv_goods_note, tv_duihuan_note, tv_mianze;

    private Button btn_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_goods_detail);

        // Status bar colour is taken from the shared config rather than set per screen.
        setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());

        getIntentData();
        initView();
        getHttpData();
    }

    private void getIntentData() {
        goods_ID = getIntent().getStringExtra("goods_id");
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back button sits under the immersive status bar, so its top margin is pushed down by
        // the status bar height. This cast requires the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        params.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        btn_exchange = (Button) findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPop();
            }
        });

        atoVpg = (AutoScrollViewPager) findViewById(R.id.ato_vpg);

        tv_num_pic = (TextView) findViewById(R.id.tv_num_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
        tv_1_2 = (TextView) findViewById(R.id.tv_1_2);
        tv_1_4 = (TextView) findViewById(R.id.tv_1_4);
        tv_1_5 = (TextView) findViewById(R.id.tv_1_5);

        tv_goods_note = (TextView) findViewById(R.id.tv_goods_note);
        tv_duihuan_note = (TextView) findViewById(R.id.tv_duihuan_note);
        tv_mianze = (TextView) findViewById(R.id.tv_mianze);
    }

    private void resetView(CreditMallGoodsDetailBean bean) {
        goods_name = bean.getGoods_name();
        imagePagerAdapter = new CreditMallGoodsAdapter(getContext(), bean.getImgs());
        picSize = bean.getImgs().size();
        // A single image gets no looping and no counter. With more images the pager loops and the
        // counter starts at "1/N".
        if (bean.getImgs().size() == 1) {
            imagePagerAdapter.setInfiniteLoop(false);
            tv_num_pic.setVisibility(View.GONE);
        } else {
            imagePagerAdapter.setInfiniteLoop(true);
            tv_num_pic.setVisibility(View.VISIBLE);
            tv_num_pic.setText("1/" + picSize);
        }

        atoVpg.setAdapter(imagePagerAdapter);

        atoVpg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard avoids a modulo by zero when the image list is empty. Looping
                // positions grow past picSize, so the modulo wraps them. Example: picSize 3,
                // position 7 gives 7 % 3 + 1 = 2, shown as "2/3".
                if (picSize > 0) {
                    int index = position % picSize + 1;
                    tv_num_pic.setText(index + "/" + picSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Pages advance every 5000 ms, and auto-scroll starts only when there is more than one
        // image.
        atoVpg.setInterval(5000);
        atoVpg.setBorderAnimation(false);
        if (bean.getImgs().size() > 1) {
            atoVpg.startAutoScroll();
        }

        tv_title.setText(bean.getGoods_name());

        tv_1_1.setText(bean.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        tv_1_4.setText("" + bean.getMarket_price());
        tv_1_5.setText("库存" + bean.getStock());

        // Both values arrive as strings and are parsed here. Example: stock "5" with a credit
        // price that will not parse resets stockNumber to 0 as well, so exchange is effectively
        // blocked.
        try {
            stockNumber = Integer.valueOf(bean.getStock());
            credit_price = Integer.valueOf(bean.getCredit_price());
        } catch (Exception e) {
            stockNumber = 0;
            credit_price = 0;
        }

        tv_goods_note.setText(bean.getDescription());
        tv_duihuan_note.setText(bean.getLingqu_note());
        tv_mianze.setText(bean.getMianze_note());
    }

    private void getHttpData() {
        // The loading dialog shown here is dismissed in both the success and the error callback.
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallGoodsDetail(goods_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallGoodsDetailBean bean) {
                        dismissDialog();
                        // The exchange button is enabled only once detail has loaded. On error it
                        // is disabled, so the popup cannot open with unset price and stock.
                        btn_exchange.setEnabled(true);
                        resetView(bean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                        btn_exchange.setEnabled(false);
                    }
                });
    }

    /**
     * Builds a new full-screen, focusable PopupWindow on each tap. The chosen quantity lives only
     * as text in tv_pop_1_2 and is re-parsed on every click. The total is count * credit_price,
     * e.g. 3 * 50 = 150.
     */
    private void showNumberPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.personal_credit_goods_detail_show_pop, null);
        final PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);

        tv_pop_1_2 = (TextView) view.findViewById(R.id.tv_pop_1_2);
        // The quantity starts at 1 when any stock is available, otherwise at 0.
        if(stockNumber > 0){
            tv_pop_1_2.setText("1");
        }else{
            tv_pop_1_2.setText("0");
        }

        tv_pop_21 = (TextView) view.findViewById(R.id.tv_pop_21);
        tv_pop_21.setText("花费" + PersonalConstant.CreditName);

        tv_pop_22 = (TextView) view.findViewById(R.id.tv_pop_22);
        int count = Integer.valueOf(tv_pop_1_2.getText().toString());
        tv_pop_22.setText("" + (count * credit_price));

        view.findViewById(R.id.iv_pop_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.valueOf(tv_pop_1_2.getText().toString());
                // Minus stops at 0 and updates the total in the same step.
                if (count > 0) {
                    tv_pop_1_2.setText("" + (count - 1));
                    tv_pop_22.setText("" + ((count - 1) * credit_price));
                }
            }
        });
        view.findViewById(R.id.iv_pop_1_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.valueOf(tv_pop_1_2.getText().toString());
                // Plus is capped at stockNumber. Example: with stock 2, pressing plus at 2 changes
                // nothing.
                if(count < stockNumber){
                    tv_pop_1_2.setText("" + (count + 1));
                    tv_pop_22.setText("" + ((count + 1) * credit_price));
                }
            }
        });
        view.findViewById(R.id.tv_pop_31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_pop_32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero quantity shows a toast and leaves the popup open. No request is sent.
                if ("0".equals(tv_pop_1_2.getText().toString())) {
                    showToast("请选择数量");
                    return;
                }
                mShowDialog.dismiss();

                // The displayed total is reused in the confirmation text, so the user confirms the
                // same number they saw.
                String note = tv_pop_22.getText().toString();
                DialogHelper.showAlert(getActivity(), "确认使用" + note + PersonalConstant.CreditName + "兑换商品", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // The count is read again at confirm time. The popup is already dismissed,
                        // so this is the value that was on screen when the user tapped.
                        postHttpExchangeData(tv_pop_1_2.getText().toString());
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        mShowDialog.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the goods id and the quantity as a string. On success it shows a confirm dialog on the
     * current top activity; choosing "view order" opens the order detail with the returned
     * order_id. Errors go to BaseObserver's handling, and the loading dialog is closed in both
     * cases.
     */
    private void postHttpExchangeData(String count){
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).postCreditMallExchange(goods_ID, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallExchangeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallExchangeBean result) {
                        dismissDialog();

                        new XPopup.Builder(ActivityUtils.getTopActivity()).asConfirm("提示", "兑换成功",
                                "取消", "查看订单",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(getActivity(), PersonalCreditMallOrderDetailActivity.class);
                                        intent.putExtra("order_id", result.getOrder_id());
                                        startActivity(intent);

                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }, false)
                                .show();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                    }
                });
    }
}
