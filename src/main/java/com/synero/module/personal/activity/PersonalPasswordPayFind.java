/*
 * Recovers a forgotten pay password in two steps. onCreate wires the views and fetches the user's
 * security questions into questions. sendCode asks for an SMS code for the stored phone number and
 * starts a 60-second countdown on its button. verify checks the code and three answers on the
 * device, then asks the server to verify only the answers; on success it hands ids, answers, code
 * and mobile to PersonalPasswordPayReset and waits for its result. onActivityResult closes this
 * screen only on RESULT_OK, and onDestroy cancels any running countdown.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.utils.PhoneMaskUtil;

import java.util.ArrayList;

/**
 * Forgotten pay password (account safety): an SMS code to the user's phone and the answers to the
 * user's three security questions. Once the server accepts the answers,
 * {@link PersonalPasswordPayReset} sets the new password; this screen closes when it succeeds.
 */
public class PersonalPasswordPayFind extends BaseWiseActivity {

    /**
     * Matched in onActivityResult so that only the reset screen's result can close this one.
     */
    private static final int REQUEST_RESET = 1;

    /**
     * Index i here, in etAnswers and in questions all refer to the same question, and verify
     * relies on that pairing to send each answer with its own question id.
     */
    private final TextView[] tvQuestions = new TextView[3];
    private final EditText[] etAnswers = new EditText[3];
    private NoMenuEditText et_find_code;
    private Button btn_find_code;
    /**
     * Null until a code request succeeds and replaced on every later success; onDestroy cancels
     * only the latest one.
     */
    private PersonalCountTime mCountTime;
    /**
     * Null until get_Secret_Qa succeeds; verify refuses to continue while it is null or holds
     * fewer than three entries.
     */
    private ArrayList<SecretQaData.Secret> questions;
    /**
     * Read once in onCreate; the same number is shown masked, used for the SMS request and passed
     * on to the reset screen.
     */
    private String mobile;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_pay_find);
        setTitleView("找回支付密码");
        mobile = UserUtils.INSTANCE.getPhoneNumber();
        ((TextView) findViewById(R.id.tv_find_mobile)).setText("验证码将发送至" + PhoneMaskUtil.mask(mobile));
        et_find_code = (NoMenuEditText) findViewById(R.id.et_find_code);
        btn_find_code = (Button) findViewById(R.id.btn_find_code);
        tvQuestions[0] = (TextView) findViewById(R.id.tv_question1);
        tvQuestions[1] = (TextView) findViewById(R.id.tv_question2);
        tvQuestions[2] = (TextView) findViewById(R.id.tv_question3);
        etAnswers[0] = (EditText) findViewById(R.id.et_answer1);
        etAnswers[1] = (EditText) findViewById(R.id.et_answer2);
        etAnswers[2] = (EditText) findViewById(R.id.et_answer3);
        btn_find_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_find_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        // The questions arrive asynchronously, so a tap on next before they load is stopped by the
        // guard in verify rather than sending empty ids.
        getQuestions();
    }

    /** The user's own three questions ("1": asked with the user's token). */
    private void getQuestions() {
        showDialog();
        service.get_Secret_Qa(TAG, "1", new CallBack<SecretQaData>() {
            @Override
            public void onSuccess(SecretQaData data) {
                dismissDialog();
                questions = data.getItems();
                // Bounded by both the label array and the list, so two questions fill two labels,
                // a fourth question is ignored and a null list leaves every label unchanged.
                for (int i = 0; i < tvQuestions.length && questions != null && i < questions.size(); i++) {
                    tvQuestions[i].setText(questions.get(i).getQuestion());
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void sendCode() {
        // Disabled before the request so repeated taps cannot send duplicate codes; both failure
        // paths re-enable it, while on success it stays with the countdown.
        btn_find_code.setEnabled(false);
        service.sendCode(TAG, mobile, "2", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // A delivered response can still carry a nonzero code, which is treated like a
                // failure: the server's message is shown and the button comes back.
                if (result.getCode() != 0) {
                    showToast(result.getMessage());
                    btn_find_code.setEnabled(true);
                    return;
                }
                // Runs 60000 ms in total with 100 ms ticks on btn_find_code; the remaining
                // arguments are passed as they stand.
                mCountTime = new PersonalCountTime(getContext(), 60000, 100, btn_find_code, "重新获取", "重试", null, false);
                mCountTime.start();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                btn_find_code.setEnabled(true);
                showToast(error.msg);
            }
        });
    }

    private void verify() {
        final String code = et_find_code.getText().toString().trim();
        if (code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        // Covers a failed or still pending question load and an account with fewer than three
        // questions; nothing is sent in either case.
        if (questions == null || questions.size() < 3) {
            showToast("未获取到密保问题");
            return;
        }
        final String[] ids = new String[3];
        final String[] answers = new String[3];
        // The first blank answer ends the whole method, so with answer 2 empty the request is
        // never made and answer 3 is not read.
        for (int i = 0; i < 3; i++) {
            ids[i] = "" + questions.get(i).getId();
            answers[i] = etAnswers[i].getText().toString().trim();
            if (answers[i].isEmpty()) {
                showToast("请填写答案");
                return;
            }
        }
        showDialog();
        // The SMS code is not part of this request; it is checked only for being non-empty here
        // and is forwarded to the reset screen.
        service.verify_Secret_Qa(TAG, ids[0], answers[0], ids[1], answers[1], ids[2], answers[2], new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                Intent intent = new Intent(getContext(), PersonalPasswordPayReset.class);
                // Extras are keyed question1 to question3 and answer1 to answer3, in the same
                // order as the labels.
                for (int i = 0; i < 3; i++) {
                    intent.putExtra("question" + (i + 1), ids[i]);
                    intent.putExtra("answer" + (i + 1), answers[i]);
                }
                intent.putExtra("verifycode", code);
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, REQUEST_RESET);
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed reset leaves this screen open, so the user can try again with the
        // same code and answers.
        if (requestCode == REQUEST_RESET && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent successfully.
        if (mCountTime != null) {
            mCountTime.cancel();
        }
    }
}
