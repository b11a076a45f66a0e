/*
 * Lets a user who has already supplied security answers, a verification code and a mobile number
 * choose a new pay password, typed twice. `onCreate` binds the two password fields and their
 * watchers, then `initView` reads the earlier answers from the intent. The confirm button hides
 * the keyboard and checks the format and that both entries match. Only then does `resetPwdTask`
 * send everything to the server. A reply counts as success only with code 0 and an empty message,
 * which returns `RESULT_OK` and closes the activity.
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
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 重置支付密码，设置新支付密码
 */
public class PersonalPasswordPayReset extends BaseWiseActivity {
    public String TAG;

    /**
     * Trimmed copies of the two entries, captured on confirm and sent as the new password and its
     * confirmation.
     */
    private String mSure, mNew;
    private Button mConfrim;
    private NoMenuEditText mNewPassword;
    private NoMenuEditText mPasswordSure;
    /**
     * All come from the intent in `initView` and are forwarded unchanged to the reset request.
     */
    private String mAn1, mAn2, mAn3, mID1, mID2, mID3, verifycode, mMobile;

    private Context mContext;
    private Animation shake;

    public HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_pay_password_reset);
        setTitleView("重置支付密码");
        // Cancelled is the default, so any exit other than a successful reset reports cancel to
        // the caller.
        setResult(RESULT_CANCELED);
        mContext = this;

        findView();
        initView();
    }

    private void findView(){
        mNewPassword = (NoMenuEditText)findViewById(R.id.personal_pay_password_change_new);
        mPasswordSure = (NoMenuEditText)findViewById(R.id.personal_pay_password_change_new_again);
        mConfrim = (Button)findViewById(R.id.personal_pay_password_change_button);
        shake = AnimationUtils.loadAnimation(mContext,R.anim.personal_shake);
        // Each icon is black while its field has text and gray when the field is empty.
        final ImageView password1_icon = (ImageView) findViewById(R.id.password1_icon);
        final ImageView password2_icon = (ImageView) findViewById(R.id.password2_icon);

        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0){
                    password1_icon.setImageResource(R.drawable.personal_icon_password_black);
                    // Confirm is enabled only when both fields hold at least 8 characters, so 8 in
                    // one and 7 in the other keeps it disabled; emptying this field leaves the
                    // button state as it was.
                    if ((charSequence.length() >= 8)&&(mPasswordSure.length() >= 8)){
                        mConfrim.setEnabled(true);
                    }else {
                        mConfrim.setEnabled(false);
                    }
                } else {
                    password1_icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mPasswordSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0){
                    password2_icon.setImageResource(R.drawable.personal_icon_password_black);
                    if ((charSequence.length() >= 8)&&(mNewPassword.length() >= 8)){
                        mConfrim.setEnabled(true);
                    }else {
                        mConfrim.setEnabled(false);
                    }
                } else {
                    password2_icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initView(){

        // Intent extras are read before the click listener is attached, and missing extras stay
        // null.
        mAn1 = getIntent().getStringExtra("answer1");
        mAn2 = getIntent().getStringExtra("answer2");
        mAn3 = getIntent().getStringExtra("answer3");
        mID1 = getIntent().getStringExtra("question1");
        mID2 = getIntent().getStringExtra("question2");
        mID3 = getIntent().getStringExtra("question3");
        verifycode = getIntent().getStringExtra("verifycode");
        mMobile = getIntent().getStringExtra("mobile");

        mConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard so the toast and shake animation are not covered.
                InputMethodManager manager =((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
                if(manager.isActive()){
                    manager.hideSoftInputFromWindow(mNewPassword.getWindowToken(), 0);
                }

                mNew = mNewPassword.getText().toString().trim();
                mSure = mPasswordSure.getText().toString().trim();

                // The length rule that enables the button is separate from this format check, so
                // an 8-character entry can still be rejected here.
                if (!Util.isPayPassword(mNew)) {
                    showToast("新密码不符合规范，请重新输入");

                    mNewPassword.requestFocus();
                    mNewPassword.startAnimation(shake);
                    return;
                }
                // Comparison uses the trimmed values, so entries that differ only by surrounding
                // spaces count as equal.
                if (!mSure.equals(mNew)) {
                    showToast("两次密码输入不一致，请重新输入");
                    return;
                }
                resetPwdTask();

            }
        });
    }

    /**
     * 重置支付密码
     * */
    private void resetPwdTask() {

        showDialog();
        service.reset_pay_psw(TAG, mNew, mSure, mMobile, verifycode, mID1, mAn1,
                mID2, mAn2, mID3, mAn3, new CallBack<DataResult>(){

            @Override
            public void onSuccess(DataResult data) {

                dismissDialog();
                // Transport success is not enough: a non-zero code or any message is shown in a
                // one-button alert and the activity stays open.
                if ( data.getCode() == 0 && "".equals(data.getMessage())) {

                    showToast("支付密码重置成功");
                    setResult(RESULT_OK);
                    finish();
                } else {

                    // The alert's callbacks do nothing, so dismissing it just returns the user to
                    // the form.
                    DialogHelper.showAlertOneBtn(getActivity(), data.getMessage(), "确定", new DialogHelper.DialogHelperImp() {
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
            public void onFailure(ErrorMsg errorMsg) {

                dismissDialog();
                // Network or server failures only show a toast; the result stays cancelled.
                showToast(errorMsg.msg);

            }
        });

    }

}
