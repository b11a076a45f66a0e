/*
 * Hosts a WebFragment that shows the page whose address is in the "CardUseDetail" extra, under a
 * fixed title.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * The usage rules of a card: the web page given as "CardUseDetail".
 */
public class PersonalCardUseDetailActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_use_detail);
        setTitleView("使用说明");
        // On recreation the fragment manager restores the earlier WebFragment; adding again would
        // stack a second one in fl_card_use.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_card_use, WebFragment.newInstance(getIntent().getStringExtra("CardUseDetail")))
                    .commit();
        }
    }
}
