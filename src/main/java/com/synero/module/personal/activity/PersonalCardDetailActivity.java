/*
 * Loads one card by the item_id passed in the Intent and fills a detail screen with its title,
 * validity period and either an amount, a text code or a QR image. onCreate reads the extra and
 * looks up the views before it sends the request, because the callback writes into those views.
 * The callback turns reduce_cost from hundredths into a two-decimal string and picks the display
 * by card_type. Tapping the detail row then opens PersonalCardUseDetailActivity with the card's
 * detail string.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CardDetailBean;
import com.synero.module.personal.http.HttpPersonalService;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class PersonalCardDetailActivity extends BaseWiseActivity {
    private TextView tv_card_illustrate;
    private TextView tv_card_title;
    private TextView tv_card_time;
    private TextView tv_card_redeemCode;
    private ImageView tv_card_img;
    private RelativeLayout rl_card_detail;
    private String item_id;
    /**
     * Size in pixels of the generated QR bitmap; the two values also size the pixel array, 600 ×
     * 600 = 360,000 entries.
     */
    private int QR_WIDTH = 600;
    private int QR_HEIGHT = 600;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_detail);

        setTitleView("卡券详情");

        // item_id must be read before getCardDetail uses it; if the extra is missing,
        // getStringExtra leaves it null.
        getDataForIntent();
        findView();
        getCardDetail(item_id);
    }

    public void getDataForIntent() {
        Intent intent = getIntent();
        item_id = intent.getStringExtra("item_id");
    }

    private void findView() {
        tv_card_title = (TextView) findViewById(R.id.tv_card_title);
        tv_card_time = (TextView) findViewById(R.id.tv_card_time);
        tv_card_redeemCode = (TextView) findViewById(R.id.tv_card_redeemCode);
        tv_card_illustrate = (TextView) findViewById(R.id.tv_card_illustrate);
        tv_card_img = (ImageView) findViewById(R.id.tv_card_img);
        rl_card_detail = (RelativeLayout) findViewById(R.id.rl_card_detail);
    }

    private void getCardDetail(String item_id) {
        showDialog();
        service.getCardDetail(TAG, item_id, new CallBack<CardDetailBean>() {
            @Override
            public void onSuccess(CardDetailBean cardDetailBean) {
                // Example: reduce_cost "500" becomes 5.0 and is shown as "5.00" followed by the
                // currency suffix for types "1" and "2".
                double card_r = Double.parseDouble(cardDetailBean.reduce_cost);
                DecimalFormat df = new DecimalFormat("#0.00");
                String card_res = df.format(card_r / 100);
                cardDetailBean.reduce_cost = card_res;

                setTextTitle(cardDetailBean.title);
                setTextTime(cardDetailBean.begin_time, cardDetailBean.end_time);
                setOnClickDetail(cardDetailBean.detail);
                // Types "1" and "2" show the amount, "3" shows card_code as text and "4" renders
                // card_code as a QR image. Any other type leaves the illustration and code views
                // as the layout has them.
                switch (cardDetailBean.card_type) {
                    case "1":
                        setTextIllustrate("满足条件后支付时自动抵扣");
                        setTextRedeemCode((cardDetailBean.reduce_cost )+ "元");
                        break;
                    case "2":
                        setTextIllustrate("满足条件后支付时直接使用");
                        setTextRedeemCode((cardDetailBean.reduce_cost)+ "元");
                        break;
                    case "3":
                        setTextIllustrate("使用时向示例平台工作人员出示此兑换码");
                        setTextRedeemCode(cardDetailBean.card_code);
                        break;
                    case "4":
                        setTextIllustrate("使用时向工作人员出示此电子券");
                        setImgRedeemCode(cardDetailBean.card_code);
                        break;
                }
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
              // On failure only the dialog is closed; the views keep their layout content and no
              // message is shown.
              dismissDialog();
            }
        });
    }

    private void setTextIllustrate(String illustrate) {
        tv_card_illustrate.setText(illustrate);
    }

    private void setTextTitle(String title) {
        tv_card_title.setText(title);
    }

    private void setTextTime(String begin_time, String end_time) {
        tv_card_time.setText("有效期: " + begin_time + " ~ " + end_time + "");
    }

    private void setTextRedeemCode(String redeemCode) {
        // Showing the text and hiding the image here, and the reverse in setImgRedeemCode, keeps
        // only one form of the code visible.
        tv_card_img.setVisibility(View.GONE);
        tv_card_redeemCode.setVisibility(View.VISIBLE);
        tv_card_redeemCode.setText(redeemCode);
    }

    private void setImgRedeemCode(String redeemCode) {
        tv_card_img.setVisibility(View.VISIBLE);
        tv_card_redeemCode.setVisibility(View.GONE);
        createQRImage(redeemCode, tv_card_img);
    }

    private void setOnClickDetail(final String url) {
        // The listener is attached only once the detail arrives; it passes the detail string on as
        // the CardUseDetail extra.
        rl_card_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PersonalCardUseDetailActivity.class).putExtra("CardUseDetail", url));
            }
        });
    }


    public void createQRImage(String url, ImageView iv_card_code) {
        try {

            //内容为空则不生成
            if (url == null || "".equals(url) || url.length() < 1) {
                // An empty or null code leaves the image view without a bitmap, although
                // setImgRedeemCode has already made it visible.
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII content be encoded into the QR code.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            // Row-major layout: pixel (x, y) goes to index y * QR_WIDTH + x, which matches the
            // stride passed to setPixels below.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all others opaque white.
                    if (bitMatrix.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            iv_card_code.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // An encoding failure is only logged; the image view stays without a bitmap.
            e.printStackTrace();
        }
    }
}
