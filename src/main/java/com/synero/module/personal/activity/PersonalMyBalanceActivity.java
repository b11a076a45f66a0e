/*
 * Loads the balance from the server on open and formats it from hundredths into a two-decimal
 * string. That string goes on screen and into a field handed to the balance-log screen. A recharge
 * tap checks the typed amount locally, asks the server for a pay order, then passes its number to
 * the pay route through the dispatcher. A progress dialog covers each server call and is dismissed
 * on both outcomes. After a paid recharge the input is cleared and the balance is fetched again.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.PaySn;
import com.synero.module.personal.http.HttpPersonalService;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The user's balance (user/recharge): shows it, recharges it and opens the balance log ("明细").
 * A recharge creates its order on the server and hands the order number to the pay route; the
 * balance is read again when the pay route answers "1".
 */
public class PersonalMyBalanceActivity extends BaseWiseActivity {

    private TextView tv_balance;
    private EditText et_recharge_amount;
    /**
     * Starts empty, so opening the log before the first load finishes passes "" as balanceCount.
     */
    private String balance = "";
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_balance_activity);
        CommonTitle title = setTitleView("我的余额");
        title.setRightText("明细");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle which, View leftView) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle which, View rightView) {
                Intent intent = new Intent(getContext(), PersonalBalanceLogsActivity.class);
                intent.putExtra("balanceCount", balance);
                startActivity(intent);
            }

            @Override
            public void onRight2Clicked(CommonTitle which, View rightView) {
            }
        });
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        et_recharge_amount = (EditText) findViewById(R.id.et_recharge_amount);
        Button btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge(et_recharge_amount.getText().toString().trim());
            }
        });
        getBalance();
    }

    private void getBalance() {
        showDialog();
        service.getUserBalance(TAG, new CallBack<BalanceBean>() {
            @Override
            public void onSuccess(BalanceBean result) {
                dismissDialog();
                // the server keeps the balance in hundredths, e.g. "3500" shows as 35.00 (as the Wise page)
                balance = new DecimalFormat("#0.00").format(Double.parseDouble(result.getBalance()) / 100);
                setText(tv_balance, balance);
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void recharge(String amount) {
        double value;
        // Empty input and text that is not a number both become 0, so "", "abc" and "-3" all end
        // at the same prompt below.
        try {
            value = TextUtils.isEmpty(amount) ? 0 : Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            showToast("请输入充值金额");
            return;
        }
        showDialog();
        // The trimmed text is sent as typed, not the parsed value, so "10.50" reaches the server
        // as "10.50".
        service.getRecharge(TAG, amount, new CallBack<PaySn>() {
            @Override
            public void onSuccess(PaySn result) {
                // The dialog closes before the pay route opens, because from here on the result
                // comes back through the dispatcher listener, not this callback.
                dismissDialog();
                Dispatcher.dispatch("native://pay/?act=index&no=" + result.getPay_sn(), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> data, Context context) {
                        // data.get(...) + "" makes a missing response the string "null", which
                        // counts as not paid. The shown balance is then left as it was.
                        if ("1".equals(data.get("response") + "")) {
                            showToast("充值成功");
                            et_recharge_amount.setText("");
                            // Fetches again rather than adding the amount locally, so the shown
                            // value is whatever the server now holds.
                            getBalance();
                        } else {
                            showToast("支付未完成");
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
