/*
 * Lets the user choose three security questions, answer them, and send them with two passwords
 * from the launching intent to switch on the pay password. `onCreate` defaults the result to
 * cancelled and reads the request type and passwords. `getQuestion` then loads the question list
 * into `result`. Each picker popup records the chosen question's id as a 1-based position for its
 * row. The confirm handler turns each position back into a question id from `result` and calls
 * `setPayPasswordTask`, which returns `RESULT_OK` and closes only when the server call succeeds.
 */
package com.synero.module.personal.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.QuestionPicker;

import java.util.ArrayList;

/**
 * 设置密保问题并开启支付密码
 */
public class PersonalPasswordPayQuestion extends BaseWiseActivity {
    /**
     * Set to this instance's string form in `onCreate` and passed as the tag of every service
     * call.
     */
    public String TAG;

    /**
     * Trimmed answers, captured when confirm is pressed and sent in the set-password request.
     */
    private String mAn1, mAn2, mAn3;
    /**
     * Question ids as strings, derived from the chosen positions when confirm is pressed.
     */
    private String mID1, mID2, mID3;
    /**
     * Passwords from the intent; they are only read when the request type is `REQUEST_TYPE_OPEN`,
     * otherwise they stay null.
     */
    private String mPw1, mPw2;
    private TextView mSpinner1, mSpinner2, mSpinner3;
    private EditText mAnswer1, mAnswer2, mAnswer3;

    private Button mConfirm;
    private PopupWindow mShowDialog;
    /**
     * The picker, its buttons and the popup are replaced each time a popup is opened.
     */
    private QuestionPicker questionPicker;
    private TextView finish, sure;

    private String question1;
    private int questionId; //选择的问题的ID
    private int mPosition1, mPosition2, mPosition3; //选择的问题的顺序，根据此可以倒推出对应问题的id
    private Context mContext;//上下文
    private Animation shake; //抖动动画

    //开启支付密码的请求类型
    public static final int REQUEST_TYPE_OPEN = 1;

    /**
     * Starts empty and is replaced by the server's list when `getQuestion` succeeds; the confirm
     * handler indexes into its items.
     */
    public SecretQaData result = new SecretQaData(); //密保问题
    /**
     * Static, so it holds the last loaded list across instances of this activity.
     */
    public static ArrayList<SecretQaData.Secret> dataList; //密保问题列表

    /**
     * Stays -1 when the intent has no "requesttype" extra, in which case confirm never sends a
     * request.
     */
    private int requestType = -1;

    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_pay_password_question);
        setTitleView("密保问题设置");
        // Cancelled is the default, so leaving by back or after a failed request reports cancel;
        // only a successful request changes it to `RESULT_OK`.
        setResult(RESULT_CANCELED);
        mContext = this;

        requestType = getIntent().getIntExtra("requesttype",-1);
        // Only the open-pay-password flow carries the two passwords.
        if (requestType == REQUEST_TYPE_OPEN){//开启支付密码
            mPw1 = getIntent().getStringExtra("Password1");
            mPw2 = getIntent().getStringExtra("Password2");

        }

        // Views must be bound before `initView`, which attaches listeners to them.
        findView();
        initView();
    }

    private void findView(){
        mAnswer1 = (EditText)findViewById(R.id.personal_pay_password_anwser1);
        mAnswer2 = (EditText)findViewById(R.id.personal_pay_password_anwser2);
        mAnswer3 = (EditText)findViewById(R.id.personal_pay_password_anwser3);

        mConfirm = (Button)findViewById(R.id.personal_pay_button);

        shake = AnimationUtils.loadAnimation(mContext,R.anim.personal_shake);

        mSpinner1 = (TextView)findViewById(R.id.personal_pay_spinner1);
        mSpinner2 = (TextView)findViewById(R.id.personal_pay_spinner2);
        mSpinner3 = (TextView)findViewById(R.id.personal_pay_spinner3);
    }

    private void initView(){
        //查询密保问题
        getQuestion();

        // All three rows share one popup routine; the tapped view is passed along so the popup
        // knows which row to fill.
        mSpinner1.setOnClickListener(new View.OnClickListener() { //弹出密保问题选择框
            @Override
            public void onClick(View v) {

                showPopPicker(v);
            }
        });
        mSpinner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopPicker(v);
            }
        });
        mSpinner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopPicker(v);
            }
        });

        mAnswer1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Confirm is enabled once all three answers hold text; these checks run only when
                // this field is non-empty, so clearing it does not change the button here.
                if (charSequence.length() > 0){
                    if ((charSequence.length() > 0)&&(mAnswer2.length()>0)&&(mAnswer3.length()>0)){
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mAnswer2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0){

                    if ((charSequence.length() > 0)&&(mAnswer1.length()>0)&&(mAnswer3.length()>0)){
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mAnswer3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0){

                    if ((charSequence.length() > 0)&&(mAnswer1.length()>0)&&(mAnswer2.length()>0)){
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty row text means that row's question was never picked in the popup.
                if (TextUtils.isEmpty(mSpinner1.getText()) || TextUtils.isEmpty(mSpinner2.getText()) || TextUtils.isEmpty(mSpinner3.getText())){

                    showToast("请选择问题");
                } else {
                    // Trimming means an answer of only spaces counts as empty and is rejected
                    // below.
                    mAn1 = mAnswer1.getText().toString().trim();
                    mAn2 = mAnswer2.getText().toString().trim();
                    mAn3 = mAnswer3.getText().toString().trim();

                    if (("".equals(mAn1))||("".equals(mAn2))||("".equals(mAn3))){
                        showToast("请填写答案");
                        return;
                    }

                    // Positions are 1-based, so a picker id of 3 reads items index 2; this relies
                    // on `getQuestion` having loaded `result` first.
                    mID1 = result.getItems().get(mPosition1 - 1).getId()+"";
                    mID2 = result.getItems().get(mPosition2 - 1).getId()+"";
                    mID3 = result.getItems().get(mPosition3 - 1).getId()+"";

                    //网络请求设置密码
                    if (requestType == REQUEST_TYPE_OPEN){

                        setPayPasswordTask();
                    }
                }
            }
        });

    }

    /** 显示popwindow*/
    private void showPopPicker(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.personal_question_select, null);
        // A full-screen, focusable popup; tapping its background root view dismisses it.
        mShowDialog = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });

        questionPicker = (QuestionPicker)view.findViewById(R.id.questionpicker);
        finish = (TextView)view.findViewById(R.id.finish);
        sure = (TextView)view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the picker's id with `Integer.parseInt`, so the id must be numeric text.
                question1 = questionPicker.getQuestionString();
                questionId = Integer.parseInt(questionPicker.getQuestionId());
                // The captured row view decides which row text and position receive the choice; a
                // view matching none of the three ids changes nothing.
                int id = v.getId();
                if (id == R.id.personal_pay_spinner1) {
                    mSpinner1.setText(question1);
                    mPosition1 = questionId;
                } else if (id == R.id.personal_pay_spinner2) {
                    mSpinner2.setText(question1);
                    mPosition2 = questionId;
                } else if (id == R.id.personal_pay_spinner3) {
                    mSpinner3.setText(question1);
                    mPosition3 = questionId;
                }
                mShowDialog.dismiss();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });

        // `mSpinner1` serves only as the anchor that supplies the window; the popup sits at the
        // bottom regardless of which row was tapped.
        mShowDialog.showAtLocation(mSpinner1
                , Gravity.BOTTOM, 0, 0);

    }

    /**
     * 获取密保问题列表
     * */
    private void getQuestion(){

        // The loading dialog is dismissed on both success and failure.
        showDialog();
        service.get_Secret_Qa(TAG, "0", new CallBack<SecretQaData>(){

            @Override
            public void onSuccess(SecretQaData data) {

                // Both the instance copy and the static list point to the server's item list.
                result = data;
                dataList = result.getItems();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {

                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 设置支付密码
     * */
    private void setPayPasswordTask() {

        showDialog();
        // Sends both passwords followed by each question id paired with its answer, in row order.
        service.set_pay_psw(TAG, mPw1, mPw2, mID1, mAn1, mID2, mAn2, mID3, mAn3, new CallBack<DataResult>(){

            @Override
            public void onSuccess(DataResult data) {

                dismissDialog();
                showToast("支付密码开启成功");
                // The activity closes only on success; on failure it stays open so the user can
                // retry.
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {

                dismissDialog();
                showToast(errorMsg.msg);
            }
        });

    }

}
