/*
 * Shows a feedback form with a text field and a phone field; pressing send validates both and,
 * when they pass, posts them through HttpPersonalService. Validation stores the trimmed inputs in
 * the content and phoneNum fields. The click handler then reads those fields, so validation must
 * run before every submit. On success, a confirmation dialog clears both inputs once acknowledged;
 * on failure, the message carried by ErrorMsg is toasted.
 */
package com.synero.module.personal.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈模块
 */
public class SettingFeedbackActivity extends BaseWiseActivity {
    /**
     * These hold the trimmed inputs from the latest validation. submitFeedback only receives them
     * after getUserFeedbackContext has just refreshed both.
     */
    private String content = "";
    private String phoneNum = "";
    private Button mSend;
    private NoMenuEditText mFeedback, mPhone;

    private HttpPersonalService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback_activity);
        setTitleView("意见反馈");

        // The service is created before init, so it already exists by the time the send button can
        // be tapped.
        this.service = new HttpPersonalService();

        init();
    }

    /**
     * 初始化UI
     */
    private void init() {

        mFeedback = (NoMenuEditText) findViewById(R.id.setting_feedback_text);
        mPhone = (NoMenuEditText) findViewById(R.id.setting_feedback_phone);
        mSend = (Button) this.findViewById(R.id.send);
        mSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is submitted when validation fails; the failing check has already shown
                // its own toast.
                if (getUserFeedbackContext()) {
                    submitFeedback(phoneNum, content);
                }
            }
        });
    }


    /**
     * 获取用户反馈意见，校验通过时返回 true
     */
    private boolean getUserFeedbackContext() {
        // The views are looked up again here rather than relying on init. Both inputs are trimmed,
        // so leading and trailing spaces never count toward the checks.
        mFeedback = (NoMenuEditText) findViewById(R.id.setting_feedback_text);
        content = mFeedback.getText().toString().trim();
        mPhone = (NoMenuEditText) findViewById(R.id.setting_feedback_phone);
        phoneNum = mPhone.getText().toString().trim();

        // Matches exactly eleven digits and nothing else. For example, 12345678901 passes, while
        // ten digits, an inner space or a leading + fails.
        String regex = "^\\d{11}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNum);
        // The checks run in order and only the first failure is toasted. With both fields empty,
        // the user is told about the missing feedback first.
        if (content.equals("")) {
            showToast("请填写您的反馈意见");
        } else if (content.length() > 500) {
            showToast("反馈意见最多输入500字");
        } else if (phoneNum.equals("")) {
            showToast("请填写您的手机号，便于我们与您联系");
        } else if (!m.matches()) {
            showToast("请正确填写您的手机号，便于我们与您联系");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback(String phone, String content) {
        // The progress dialog is dismissed in both callbacks, so either outcome of the request
        // closes it.
        showDialog();

        service.putFeedBack(TAG, phone, content, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult model) {
                dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingFeedbackActivity.this);
                builder.setTitle("反馈成功");
                builder.setMessage("我们已收到您的反馈信息，感谢您的支持");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The inputs are cleared only when the user taps the dialog's button, not
                        // as soon as the request succeeds.
                        mFeedback.setText("");
                        mPhone.setText("");
                    }
                });
                builder.show();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }
}
