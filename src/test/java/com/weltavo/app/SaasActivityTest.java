/*
 * Checks the SaaS activity module against Host's backend data: the index list, its filter panel,
 * paging, card taps and the signed-in user's joined and followed lists. openIndex dispatches the
 * index route, waits for the fragment host screen and then lets backend answers arrive. names()
 * flattens the two-card rows of the list adapter into one list of names, so each assertion
 * compares exact names and order. Tests that alter backend data, such as breaking the tags, do so
 * before openIndex, because the screen reads that data as it opens.
 */
package com.weltavo.app;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.activity.ActivityMyActivity;
import com.synero.module.saasactivity.adapter.ListRecyclerAdapter;
import com.synero.module.saasactivity.adapter.MyListRecycleAdapter;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.MyActivityEntity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SaaS activities: the list with its filter panel, the user's own lists. */
@RunWith(RobolectricTestRunner.class)
public class SaasActivityTest {
    private final Host host = new Host();
    private MainTabActivity main;

    @Before
    public void mainScreen() throws Exception {
        main = host.mainScreen();
    }

    private Activity openIndex() throws Exception {
        Dispatcher.dispatch("native://activity/?act=index", main);
        // The index screen is the generic fragment-loading activity, so the wait is on that class
        // and not a module-specific one.
        Activity list = host.runUntil(BaseFragmentLoadActivity.class, 1000);
        host.runUntilAnswered();
        return list;
    }

    private static RecyclerView list(View root) {
        // ptr_view is the pull-to-refresh wrapper; getRefreshableView returns the RecyclerView
        // inside it that holds the adapter.
        return ((PullToRefreshRecycleView) root.findViewById(R.id.ptr_view)).getRefreshableView();
    }

    /** The names of the activities the list shows, row by row, left card first. */
    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        // Each row pairs a left and a right card, and a missing side is skipped. Four activities
        // fill two rows, and a single match leaves one row whose right entity is null.
        for (ActivityEntity row : ((ListRecyclerAdapter) list(screen.getWindow().getDecorView()).getAdapter()).getObjects()) {
            if (row.leftItemEntity != null) {
                names.add(row.leftItemEntity.getName());
            }
            if (row.rightItemEntity != null) {
                names.add(row.rightItemEntity.getName());
            }
        }
        return names;
    }

    @Test
    public void indexListsActivitiesAndAFilterNarrowsThem() throws Exception {
        Activity screen = openIndex();
        assertEquals(Arrays.asList("玄武湖亲子骑行", "夫子庙灯会志愿者招募", "鼓楼社区读书会", "紫金山晨跑团"), names(screen));

        // The panel is opened, then given time to show before its options are tapped.
        screen.findViewById(R.id.conditionButton).performClick();
        host.run(500);
        View panel = screen.findViewById(R.id.conditionView);
        // tapIn clicks the view in the panel that shows the given text, so the area is chosen
        // first and then confirmed.
        Host.tapIn(panel, "秦淮区");
        Host.tapIn(panel, "确定");
        host.run(1000);
        // Filtering to one area gives two names, one of which was not on the unfiltered first
        // page, so the filter triggers a new load rather than trimming the shown list.
        assertEquals(Arrays.asList("夫子庙灯会志愿者招募", "秦淮河旧书集市"), names(screen));
        assertEquals(View.GONE, panel.getVisibility());
        // the filter row names the chosen state and area
        String shown = host.screen();
        // The screen dump indents each shown text on its own line, so the filter row reads as the
        // state "热门" followed by the chosen area.
        assertTrue(shown, shown.contains("热门\n  秦淮区\n"));
    }

    @Test
    public void myListsTheUsersJoinedAndFollowedActivities() throws Exception {
        // Signing in as "1001" is required, because without a user the same route opens login, as
        // myWhenLoggedOutOpensLogin shows.
        host.signIn("1001");
        Dispatcher.dispatch("native://activity/?act=my", main);
        ActivityMyActivity my = host.runUntil(ActivityMyActivity.class, 1000);
        host.run(1000);
        assertEquals(Arrays.asList("玄武湖亲子骑行", "鼓楼社区读书会"), myNames(my));
        ((ViewPager) my.findViewById(R.id.vPager)).setCurrentItem(1, false);
        host.run(1000);
        assertEquals(Arrays.asList("夫子庙灯会志愿者招募"), myNames(my));
    }

    /**
     * ViewPager children need not be in page order, so this finds the child that is the current
     * fragment's view and falls back to the first child. It relies on the fragment manager listing
     * fragments in page order.
     */
    private static List<String> myNames(ActivityMyActivity my) {
        ViewPager pager = my.findViewById(R.id.vPager);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (my.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView() == pager.getChildAt(i)) {
                page = pager.getChildAt(i);
            }
        }
        List<String> names = new ArrayList<>();
        for (MyActivityEntity row : ((MyListRecycleAdapter) list(page).getAdapter()).getObjects()) {
            names.add(row.itemEntity.getName());
        }
        return names;
    }

    @Test
    public void myWhenLoggedOutOpensLogin() throws Exception {
        Dispatcher.dispatch("native://activity/?act=my", main);
        host.runUntil(LoginActivity.class, 3000);
    }

    @Test
    public void tappingACardOpensItsPage() throws Exception {
        Activity screen = openIndex();
        RecyclerView list = list(screen.getWindow().getDecorView());
        // Adapter position 1 is the row that holds the first pair of cards, also read as the
        // single card row in aSingleMatchLeavesTheRightCardEmpty. Its right card opens the page
        // with id=2.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rightItem).performClick();
        host.runUntilPage("static/html/activity.html?id=2", 1000);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Activity screen = openIndex();
        // Scrolling 5000 pixels reaches the end of a four-item list, which triggers the next page.
        // That page adds two names, for 6 in all, with the new last one at index 5.
        list(screen.getWindow().getDecorView()).scrollBy(0, 5000);
        host.run(1000);
        assertEquals(6, names(screen).size());
        assertEquals("鼓楼亲子手工课", names(screen).get(5));
    }

    @Test
    public void confirmBeforeTheTagsHaveLoadedKeepsTheList() throws Exception {
        // Breaking the tag data makes the panel open with nothing loaded, so confirming has no
        // condition to apply and must leave the list as it was.
        host.backend.data("activity_tags").getAsJsonObject().addProperty("state", "broken");
        Activity screen = openIndex();
        screen.findViewById(R.id.conditionButton).performClick();
        host.run(500);
        Host.tapIn(screen.findViewById(R.id.conditionView), "确定");
        host.run(300);
        assertEquals(Arrays.asList("玄武湖亲子骑行", "夫子庙灯会志愿者招募", "鼓楼社区读书会", "紫金山晨跑团"), names(screen));
    }

    @Test
    public void aSingleMatchLeavesTheRightCardEmpty() throws Exception {
        Activity screen = openIndex();
        screen.findViewById(R.id.conditionButton).performClick();
        host.run(500);
        View panel = screen.findViewById(R.id.conditionView);
        // The state and type conditions combine, and only one activity matches both.
        Host.tapIn(panel, "已结束");
        Host.tapIn(panel, "公益");
        Host.tapIn(panel, "确定");
        host.run(1000);
        assertEquals(Arrays.asList("秦淮河旧书集市"), names(screen));
        View row = list(screen.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView;
        // The empty right card is INVISIBLE rather than GONE, so it keeps its place in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rightItem).getVisibility());
        String shown = host.screen();
        assertTrue(shown, shown.contains("已结束\n  公益\n"));
    }
}
