/*
 * Shows the details of one credit-mall goods item with an image carousel. onCreate makes the
 * status bar immersive using the configured status colour, reads the "goods_id" extra, binds the
 * views and requests the goods detail for that id and the current city id. The request runs on the
 * io scheduler and its result arrives on the main thread. On success resetView builds the carousel
 * from the image list, sets up its page counter and auto-scroll, and fills the text views. A
 * progress dialog wraps the request and closes on success or error.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGoodsAdapter;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.statusbar.base.CompatStatusBarActivity;
import com.synero.module.statusbar.util.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallYYLGoodsDetailActivity extends CompatStatusBarActivity {
    /**
     * Both are copied from the latest response in resetView.
     */
    private String credit_price = "";
    private String goods_name = "";
    private String goods_ID = "";


    private ImageView iv_back;
    private AutoScrollViewPager atoVpg;
    private TextView tv_num_pic;
    private TextView tv_title;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_3;
    private TextView tv_1_4;
    private TextView tv_1_5;

    private TextView tv_goods_note;
    private TextView tv_duihuan_note;
    private TextView tv_mianze;

    private CreditMallGoodsAdapter imagePagerAdapter;
    /**
     * Image count of the latest response; onPageSelected uses it to turn a pager position into the
     * 1-based counter.
     */
    private int picSize = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_creditmall_yyl_goods_detail);

        setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());

        getIntentData();
        initView();

        getHttpData();
    }


    private void getIntentData() {
        goods_ID = getIntent().getStringExtra("goods_id");
    }


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        // The cast needs the back button's parent to be a RelativeLayout. A top margin equal to
        // the status-bar height keeps the button below the status bar, since the screen is drawn
        // immersive.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        rlParams.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        iv_back.setLayoutParams(rlParams);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through the base class back handling.
                viewBack();
            }
        });

        atoVpg = findViewById(R.id.ato_vpg);
        tv_num_pic = findViewById(R.id.tv_num_pic);
        tv_title = findViewById(R.id.tv_title);
        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);
        tv_1_3 = findViewById(R.id.tv_1_3);
        tv_1_4 = findViewById(R.id.tv_1_4);
        tv_1_5 = findViewById(R.id.tv_1_5);
        // These three views are hidden here while resetView still fills them, so their text stays
        // off screen.
        tv_1_1.setVisibility(View.GONE);
        tv_1_2.setVisibility(View.GONE);
        tv_1_5.setVisibility(View.GONE);
        tv_goods_note = findViewById(R.id.tv_goods_note);
        tv_duihuan_note = findViewById(R.id.tv_duihuan_note);
        tv_mianze = findViewById(R.id.tv_mianze);
    }


    private void resetView(final CreditMallGoodsDetailBean result) {
        credit_price = result.getCredit_price();
        goods_name = result.getGoods_name();

        // The response's image list feeds the adapter; size() is called on it directly, so the
        // response is expected to carry a list.
        imagePagerAdapter = new CreditMallGoodsAdapter(getContext(), result.getImgs());
        picSize = result.getImgs().size();
        // With exactly one image the carousel does not loop and the counter is hidden; any other
        // count loops and shows the counter, for example "1/3" for three images.
        if (result.getImgs().size() == 1) {
            imagePagerAdapter.setInfiniteLoop(false);
            tv_num_pic.setVisibility(View.GONE);
        } else {
            imagePagerAdapter.setInfiniteLoop(true);
            tv_num_pic.setVisibility(View.VISIBLE);

            tv_num_pic.setText( "1/"+picSize );
        }
        atoVpg.setAdapter(imagePagerAdapter);
        atoVpg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // The check keeps the modulo below from dividing by zero.
                if( picSize > 0 ){
                    // The modulo wraps positions beyond the image count back into range: with 3
                    // images, position 7 gives 7 % 3 + 1 = 2 and shows "2/3".
                    int pp = position % picSize + 1;
                    tv_num_pic.setText( pp +"/"+picSize );
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the delay between automatic page turns; turning off the border animation affects
        // scrolling past the first or last page.
        atoVpg.setInterval(5000);
        atoVpg.setBorderAnimation(false);
        //==================轮播图==========================================

        if(result.getImgs().size() > 1){
            // Auto-scroll starts only when there is more than one image, matching the looping
            // choice above.
            atoVpg.startAutoScroll();
        }
        tv_title.setText(result.getGoods_name());
        tv_1_1.setText( result.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        tv_1_4.setText( result.getMarket_price()+ "");
        // The stock count is shown with a Chinese prefix word, though this view was hidden in
        // initView.
        tv_1_5.setText("库存"+result.getStock());

        tv_goods_note.setText(result.getRule());
        tv_duihuan_note.setText(result.getLingqu_note());
        tv_mianze.setText(result.getMianze_note());
    }


    /**
     * 获取数据
     */
    private void getHttpData() {
        // Dismissed in both handlers below, so the dialog closes whether the request succeeds or
        // fails.
        showDialog();

        // Goods id and city id are turned into strings by concatenation before the call; the call
        // runs on the io scheduler and resetView runs on the main thread.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditMallYYLGoodsDetail(goods_ID+"", AppCenter.INSTANCE.appConfig().getCityId()+"" )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallGoodsDetailBean result) {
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
