/*
 * Shows the user's own invite code and invite count, lets the user copy or share it, and binds the
 * code of the user's inviter. onCreate starts two independent requests: getInvitation fills
 * mInvite, which copy and share both need, and getInviteCode chooses between the bind row and the
 * already bound code. bind posts the entered code with the app key and then calls getInviteCode
 * again, so the bind row hides itself once the server reports a code. Copy and share do nothing
 * while mInvite is still null.
 */
package com.synero.module.personal.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.RecommendInviteBean;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;

/**
 * Invite friends (user/recommendfriend): the user's own invite code and how many joined with it,
 * copying and sharing it, and entering the code of the friend who invited the user (only while none
 * is bound).
 */
public class PersonalRecommendActivity extends BaseWiseActivity {

    private TextView tv_invite_code, tv_invite_num, tv_bound_code;
    private View ll_bind_invite;
    private EditText et_invite_code;
    /**
     * Null until getInvitation succeeds; it is the only source for the copied and shared code and
     * the share url.
     */
    private RecommendInviteBean mInvite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_recommend_activity);
        setTitleView("邀请好友");
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_invite_num = (TextView) findViewById(R.id.tv_invite_num);
        tv_bound_code = (TextView) findViewById(R.id.tv_bound_code);
        ll_bind_invite = findViewById(R.id.ll_bind_invite);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);

        findViewById(R.id.btn_invite_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the invitation loads is ignored without a message.
                if (mInvite != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", mInvite.getInvite_code()));
                    showToast("邀请码已复制");
                }
            }
        });
        findViewById(R.id.btn_invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.btn_invite_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(et_invite_code.getText().toString().trim());
            }
        });
        // The two requests run in parallel and only this one shows the progress dialog, so the
        // bound state can appear after the dialog has closed.
        getInvitation();
        getInviteCode();
    }

    private void getInvitation() {
        showDialog();
        HttpPersonalService.getRecommendInvitation(TAG, new CallBack<RecommendInviteBean>() {
            @Override
            public void onSuccess(RecommendInviteBean result) {
                dismissDialog();
                mInvite = result;
                setText(tv_invite_code, result.getInvite_code());
                setText(tv_invite_num, "已邀请" + result.getInvite_num() + "人");
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getInviteCode() {
        HttpPersonalService.getInviteCode(TAG, new CallBack<InviteCodeBean>() {
            @Override
            public void onSuccess(InviteCodeBean result) {
                // A null result and an empty code both count as not bound, which shows the input
                // row and hides the bound label.
                boolean bound = result != null && !TextUtils.isEmpty(result.getCode());
                ll_bind_invite.setVisibility(bound ? View.GONE : View.VISIBLE);
                tv_bound_code.setVisibility(bound ? View.VISIBLE : View.GONE);
                if (bound) {
                    tv_bound_code.setText("邀请人的邀请码：" + result.getCode());
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                showToast(error.msg);
            }
        });
    }

    private void bind(String code) {
        // The caller trims the input first, so spaces alone count as empty and no request is made.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入邀请码");
            return;
        }
        showDialog();
        HttpPersonalService.bindInviteCode(TAG, AppCenter.INSTANCE.appkey(), code, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("绑定成功");
                // Refreshes from the server instead of switching the views locally, so the row
                // disappears only if the server now reports the bound code.
                getInviteCode();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void share() {
        if (mInvite == null) {
            return;
        }
        MyParams params = new MyParams();
        params.put("platform", "all");
        params.put("title", "邀请你加入" + AppCenter.INSTANCE.appName());
        params.put("ct", "我的邀请码：" + mInvite.getInvite_code());
        params.put("url", mInvite.getShare_url());
        params.put("img", "");
        // The back listener is empty, so returning from the share page changes nothing on this
        // screen.
        Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
            }
        });
    }
}
