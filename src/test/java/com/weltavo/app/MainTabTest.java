/*
 * Checks MainTabActivity as Host builds it: the five bottom radio buttons and their labels, the
 * homePage route choosing a tab, and the double back press that exits. The static isExit flag is
 * reset before each test. It belongs to the class, so a value left by an earlier test could change
 * how the first back press is handled.
 */
package com.weltavo.app;

import android.view.KeyEvent;
import android.widget.RadioButton;

import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen: tabs from the config, the homePage route's channel, back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    private final Host host = new Host();
    private MainTabActivity main;

    @Before
    public void mainScreen() throws Exception {
        ReflectionHelpers.setStaticField(MainTabActivity.class, "isExit", false);
        main = host.mainScreen();
    }

    @Test
    public void fiveTabsAreLabelledFromTheConfig() {
        // The ids and labels are parallel arrays, so tabs[i] must carry names[i].
        int[] tabs = {R.id.rbtn_1, R.id.rbtn_2, R.id.rbtn_3, R.id.rbtn_4, R.id.rbtn_5};
        String[] names = {"首页", "直播", "城市", "资讯", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(names[i], ((RadioButton) main.findViewById(tabs[i])).getText().toString());
        }
        // The first tab, 首页, is checked when the screen opens.
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_1)).isChecked());
    }

    @Test
    public void homePageRouteChannelSelectsItsTab() throws Exception {
        // channel counts from zero: channel=2 selects the third button, rbtn_3, the 城市 tab.
        Dispatcher.dispatch("native://homePage/?act=index&channel=2", main);
        host.run(500);
        // The activity is looked up again after the route has run, rather than reusing main.
        MainTabActivity selected = (MainTabActivity) host.current();
        assertTrue(((RadioButton) selected.findViewById(R.id.rbtn_3)).isChecked());
        assertTrue(selected.getSupportFragmentManager().findFragmentByTag("rbtn_3") instanceof CCMainFragment);
    }

    @Test
    public void backOnceWarnsAndTwiceExits() throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the warning toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
