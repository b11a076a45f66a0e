package com.synero.module.personpage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personpage.R;
import com.synero.module.personpage.fragment.PersonPageHMFragment;

/**
 * Standalone host for PersonPageHMFragment, with its own back button.
 */
public class PersonPageHMActivity extends BaseWiseActivity {

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_hm);
        // commitAllowingStateLoss avoids an exception if the state was already saved. The fragment
        // is added only on first creation; after recreation it is restored by the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.personalContainer, new PersonPageHMFragment()).commitAllowingStateLoss();
        }
        initView();
    }

    private void initView() {
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
    }
}
