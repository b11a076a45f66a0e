/*
 * Activity that hosts one fragment chosen by a tag from the launching intent, looks it up through
 * LoadFragmentUtil and adds it to R.id.container, with an optional title. It also pauses Jzvd
 * playback on pause and lets Jzvd handle back presses first.
 */
package com.synero.module.library.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.synero.module.framework.R;
import com.synero.module.library.util.LoadFragmentUtil;

/**
 * 加载fragment的Activity
 */

public class BaseFragmentLoadActivity extends BaseWiseActivity {

    /**
     * "fragmentTAG" is both the intent extra key and the fallback tag; a non-empty extra under
     * that key replaces it.
     */
    public String FRAGMENT_FLAG = "fragmentTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(FRAGMENT_FLAG))) {
            FRAGMENT_FLAG = getIntent().getStringExtra(FRAGMENT_FLAG);
        }
        setContentView(R.layout.activity_load_fragment);
        if (getIntent().getBooleanExtra("ACTIVITY_SHOW_TITLE", false)) {
            setTitleView(TextUtils.isEmpty(getIntent().getStringExtra("ACTIVITY_TITLE")) ? "" : getIntent().getStringExtra("ACTIVITY_TITLE"));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fm = LoadFragmentUtil.getInstance().getFragmentByTag(FRAGMENT_FLAG);
        // Skips the add when the manager already holds this tag, for example after recreation
        // restores it, so the fragment is not added twice.
        if (fm != null && fragmentManager.findFragmentByTag(FRAGMENT_FLAG) == null) {
            transaction.add(R.id.container, fm, FRAGMENT_FLAG);
        }
        // Allows the commit after state is saved, at the cost of possibly losing this transaction
        // on restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception from Jzvd is ignored so pausing always completes.
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
        }
    }


    public void onBackPressed() {
        try {
            // When Jzvd reports that it handled back, the activity stays open.
            if (Jzvd.backPress()) return;
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

}
