/*
 * Runs the second step of password recovery: it reads the account and code from the launching
 * intent, takes a new password twice, and sends both with the account and code. Watchers on the
 * two fields switch each lock icon between black and gray and turn confirm on once both fields
 * hold six or more characters. The click handler then checks the trimmed entries with
 * Util.isPassword and for equality before resetPwdTask sends them. The result becomes RESULT_OK
 * only when the server confirms success.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class PersonalPasswordResetNext extends BaseWiseActivity {
    private EditText mNewPassword;
    private EditText mPasswordSure;
    private Button mConfrim;
    private Context mContext;
    private Animation shake;

    private String verifycode;
    private String mMobile;
    /**
     * Trimmed copies of the two fields, taken on each confirm click and read by resetPwdTask.
     */
    private String mNew;
    private String mSure;


    public String TAG;
    public HttpPersonalService service = new HttpPersonalService();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_psw_reset_next);
        setTitleView("找回密码");
        // Stays cancelled unless a reset succeeds, so the caller sees RESULT_OK only after
        // success.
        setResult(RESULT_CANCELED);
        mContext = this;
        findView();
        initView();

    }

    private void findView() {
        mNewPassword = (EditText) this.findViewById(R.id.personal_pay_password_change_new);
        mPasswordSure = (EditText) this.findViewById(R.id.personal_pay_password_change_new_again);
        mConfrim = (Button) this.findViewById(R.id.personal_pay_password_change_button);
        shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);
        final ImageView password1_icon = (ImageView) findViewById(R.id.password1_icon);
        final ImageView password2_icon = (ImageView) findViewById(R.id.password2_icon);

        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s.length() > 0) {
                    password1_icon.setImageResource(R.drawable.personal_icon_password_black);

                    // Both fields must reach six characters, counted before trimming: "abc123"
                    // with "abc12" leaves confirm off, and a sixth character in the second field
                    // turns it on.
                    if (s.length() >= 6 && mPasswordSure.length() >= 6) {
                        mConfrim.setEnabled(true);
                    } else {
                        mConfrim.setEnabled(false);
                    }
                }else{
                    // An empty field only turns its icon gray and leaves the confirm button as it
                    // was.
                    password1_icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }
        });

        mPasswordSure.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s.length() > 0) {
                    password2_icon.setImageResource(R.drawable.personal_icon_password_black);

                    // The same six-character rule as the first watcher, checked from this field's
                    // side.
                    if (s.length() >= 6 && mNewPassword.length() >= 6) {
                        mConfrim.setEnabled(true);
                    } else {
                        mConfrim.setEnabled(false);
                    }
                }else{
                    password2_icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }
        });
    }

    private void initView() {
        // Extras written by PersonalPasswordReset; both are null if the screen is opened without
        // them.
        verifycode = getIntent().getStringExtra("verifycode");
        mMobile = getIntent().getStringExtra("account");

        mConfrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mNewPassword.getWindowToken(), 0);
                }
                // Trimming means " abc123 " and "abc123" count as the same password.
                mNew = mNewPassword.getText().toString().trim();
                mSure = mPasswordSure.getText().toString().trim();
                // The format check runs first and shakes the first field; the match check runs
                // only if the format passes.
                if (!Util.isPassword(mNew)) {
                    showToast("6-16位字符,必须包含数字和字母(区分大小写)");
                    mNewPassword.requestFocus();
                    mNewPassword.startAnimation(shake);
                    return;
                } else if (!mNew.equals(mSure)) {
                    showToast("两次输入的密码不一致，请重新输入");
                    return;
                }
                resetPwdTask();
            }
        });

    }


    private void resetPwdTask() {
        // The progress dialog shown here is closed in both callbacks.
        showDialog();
        service.reset_psw(TAG, mNew,mSure,mMobile, verifycode,
                new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        // Success needs code 0 and an empty message; code 0 that comes with any
                        // message goes to the alert instead.
                        if (result.getCode() == 0 && "".equals(result.getMessage())) {
                            showToast("密码重置成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The alert shows the server message with do-nothing handlers, so the
                            // screen stays open for another try.
                            DialogHelper.showAlertOneBtn(getActivity(), result.getMessage(), "确定", new DialogHelper.DialogHelperImp() {
                                @Override
                                public void confirm() {

                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        dismissDialog();
                        showToast(error.msg);
                    }
                });
    }

}
