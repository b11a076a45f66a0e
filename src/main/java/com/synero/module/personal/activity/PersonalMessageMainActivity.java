/*
 * Shows two rows on a titled screen and sends a tap on either to the same notice list; the only
 * difference is the string extra passed.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * Old (v4) messages (user/oldmessage): system messages and personal messages, each opening
 * {@link PersonalNoticeMessageActivity} with its "sys_msg" value ("1" system, "0" personal).
 */
public class PersonalMessageMainActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_main_activity);
        setTitleView("我的消息");
        findViewById(R.id.rl_message_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessages("1");
            }
        });
        findViewById(R.id.rl_message_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessages("0");
            }
        });
    }

    /**
     * Passes sysMsg unchanged as a String extra under "sys_msg", so the list screen gets exactly
     * "1" or "0" from the two rows, never a number.
     */
    private void openMessages(String sysMsg) {
        Intent intent = new Intent(getContext(), PersonalNoticeMessageActivity.class);
        intent.putExtra("sys_msg", sysMsg);
        startActivity(intent);
    }
}
