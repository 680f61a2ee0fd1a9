/*
 * Robolectric tests of the older home activity; each test gets a set-up MainActivity from
 * OlderHost.home().get() and finds pages with OlderHost.page. The first test checks the pager, the
 * tab colours and the first row of two lists, then clicks tabs and header buttons in order, since
 * each click changes the shown page. The second calls the activity's replace methods directly. The
 * third stops the replacement servers so that the home's catalog request fails.
 */
package com.ixdetro.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.fragment.AboutFragment;
import com.ixdetro.ring.fragment.CategoryFragment;
import com.ixdetro.ring.fragment.HotListFragment;
import com.ixdetro.ring.fragment.LocalRingListFragment;
import com.ixdetro.ring.fragment.NewestListFragment;
import com.ixdetro.ring.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServers;

/** The older home: one catalog request fills its three pages; its tabs and buttons. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    @Test
    public void homeShowsHotFirstAndItsTabsAndButtonsOpenTheirPages() {
        MainActivity main = OlderHost.home().get();
        ViewPager pager = main.findViewById(R.id.mainpager);
        // Three pages, with index 1 current at start: the clicks below show newest at 0, hot at 1
        // and categories at 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView hotTab = main.findViewById(R.id.hot_tv);
        TextView newTab = main.findViewById(R.id.new_tv);
        // The current tab is drawn in simple_red. After the newest tab is clicked, the hot tab
        // falls back to BLACK, so the colour follows the pager's current item.
        int red = main.getResources().getColor(R.color.simple_red);
        assertEquals(red, hotTab.getCurrentTextColor());
        ListView hot = OlderHost.page(main, HotListFragment.class).getView().findViewById(R.id.rings_listview);
        // Row 0 of each list is the first ring of that list in the replacement catalog's answer.
        assertEquals("想你的夜", ((TextView) OlderHost.row(hot, 0).findViewById(R.id.title)).getText().toString());
        ListView newest = OlderHost.page(main, NewestListFragment.class).getView().findViewById(R.id.rings_listview);
        assertEquals("街舞节奏", ((TextView) OlderHost.row(newest, 0).findViewById(R.id.title)).getText().toString());

        newTab.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(red, newTab.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.BLACK), hotTab.getCurrentTextColor());
        main.findViewById(R.id.cate_tv).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(OlderHost.page(main, CategoryFragment.class));

        // The left header button opens search and the right one opens the local rings. The search
        // page's own left button is clicked before the home's right button.
        main.findViewById(R.id.main_ib_left).performClick();
        assertNotNull(OlderHost.page(main, SearchFragment.class));
        OlderHost.page(main, SearchFragment.class).getView().findViewById(R.id.main_ib_left).performClick();
        main.findViewById(R.id.main_ib_right).performClick();
        assertNotNull(OlderHost.page(main, LocalRingListFragment.class));
    }

    @Test
    public void aReplacingPageTakesThePlaceOfTheOneShown() {
        MainActivity main = OlderHost.home().get();
        main.findViewById(R.id.main_ib_right).performClick();
        // Each call is checked only by the page shown before it no longer being found. This holds
        // with or without the container id, and for both the plain and the AddStack forms.
        main.replaceFragment(new AboutFragment());
        assertNull(OlderHost.page(main, LocalRingListFragment.class));
        main.replaceFragment(new LocalRingListFragment(), R.id.main_root);
        assertNull(OlderHost.page(main, AboutFragment.class));
        main.replaceFragmentAddStack(new AboutFragment());
        assertNull(OlderHost.page(main, LocalRingListFragment.class));
        main.replaceFragmentAddStack(new LocalRingListFragment(), R.id.main_root);
        assertNull(OlderHost.page(main, AboutFragment.class));
    }

    @Test
    public void aFailedHomeRequestShowsTheCodesToast() throws Exception {
        // With the servers stopped, the home's request fails. The finally block starts them again,
        // because the other tests need their answers.
        ReplacementServers.stop();
        try {
            OlderHost.home();
            // The toast is read after home() returns, so it is the message the activity raised for
            // the failed request.
            assertEquals("铃声播放失败", ShadowToast.getTextOfLatestToast());
        } finally {
            ReplacementServers.start();
        }
    }
}
