/*
 * Shows two collection tabs, articles and videos, in a ViewPager, and drives their selection mode
 * through static calls on the two fragment classes. isEdit holds the activity's mode; setEdit is
 * the single place that flips it and updates the title text and the bottom bar. Changing tabs,
 * deleting and the title button all go through setEdit. "全选" and "删除" act only on the tab shown
 * now.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.ArticleCollectFragment;
import com.synero.module.personal.fragment.VideoCollectFragment;

/**
 * The user's collections (user/collect): saved articles and saved videos in two tabs. "编辑" turns
 * the shown tab into selection mode with "全选" and "删除" below; switching tabs leaves it.
 */
public class PersonalCollectActivity extends BaseWiseActivity {

    /**
     * Its length is the page count, and its order must match getItem: index 0 is articles, 1 is
     * videos.
     */
    private static final String[] TITLES = {"文章", "视频"};

    private CommonTitle mTitle;
    private ViewPager vp_collect;
    private View ll_collect_edit;
    /**
     * True while the shown tab is in selection mode and the bottom bar is visible.
     */
    private boolean isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_collect_activity);
        mTitle = setTitleView("我的收藏");
        mTitle.setRightText("编辑");
        mTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle which, View leftView) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle which, View rightView) {
                setEdit(!isEdit);
            }

            @Override
            public void onRight2Clicked(CommonTitle which, View rightView) {
            }
        });

        ll_collect_edit = findViewById(R.id.ll_collect_edit);
        vp_collect = (ViewPager) findViewById(R.id.vp_collect);
        // With this behaviour only the shown page's fragment is resumed; the other stays started.
        vp_collect.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager needs a fragment for a position it has none for, so
                // each tab is created once per adapter.
                return position == 0 ? new ArticleCollectFragment() : new VideoCollectFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        vp_collect.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // the other tab may still be in selection mode
                if (isEdit) {
                    ArticleCollectFragment.showNoCheck();
                    VideoCollectFragment.showNoCheck();
                    // By now getCurrentItem already returns the new tab, so setEdit would hide
                    // only that tab's boxes; the two explicit calls above also reset the tab that
                    // was left.
                    setEdit(false);
                }
            }
        });
        ((TabLayout) findViewById(R.id.tab_collect)).setupWithViewPager(vp_collect);

        findViewById(R.id.tv_collect_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects every item of the shown tab only.
                if (isArticle()) {
                    ArticleCollectFragment.showCanCheckAll();
                } else {
                    VideoCollectFragment.showCanCheckAll();
                }
            }
        });
        findViewById(R.id.tv_collect_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isArticle()) {
                    ArticleCollectFragment.deleteHttpData();
                } else {
                    VideoCollectFragment.deleteHttpData();
                }
                // Leaves selection mode right after asking the fragment to delete, without waiting
                // for the server's answer.
                setEdit(false);
            }
        });
    }

    /**
     * Position 0 is the article tab, as built in getItem.
     */
    private boolean isArticle() {
        return vp_collect.getCurrentItem() == 0;
    }

    private void setEdit(boolean edit) {
        // The fragment is called only when the mode really changes, so a repeated setEdit(false)
        // does not resend showNoCheck. The title text and the bar are updated on every call.
        if (edit != isEdit) {
            if (isArticle()) {
                if (edit) {
                    ArticleCollectFragment.showCanCheck();
                } else {
                    ArticleCollectFragment.showNoCheck();
                }
            } else {
                if (edit) {
                    VideoCollectFragment.showCanCheck();
                } else {
                    VideoCollectFragment.showNoCheck();
                }
            }
        }
        isEdit = edit;
        // "完成" while selecting, "编辑" otherwise.
        mTitle.setRightText(edit ? "完成" : "编辑");
        ll_collect_edit.setVisibility(edit ? View.VISIBLE : View.GONE);
    }
}
