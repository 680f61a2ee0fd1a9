/*
 * Opens search from the home and waits for the server's ten hot tags. It then searches by tag, by
 * typed text, with an empty field, with a keyword that matches nothing and with one containing
 * "&", reading each results page through results(). Finally it taps the field's right drawable,
 * which clears the text and removes the icon.
 */
package com.ixdetro.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The search page: the server's hot tags, a typed keyword, no keyword, no result, a keyword with "&", the clear icon. */
@RunWith(AppTestRunner.class)
public class SearchFragmentTest {
    @Test
    public void tagsAndKeywordsOpenTheirResults() {
        MainActivity main = OlderHost.home().get();
        main.findViewById(R.id.main_ib_left).performClick();
        View search = OlderHost.page(main, SearchFragment.class).getView();
        GridView tags = search.findViewById(R.id.saerchgrid);
        OlderHost.waitFor(() -> tags.getAdapter() != null);
        assertEquals(10, tags.getAdapter().getCount());
        assertEquals("王一鸣", tags.getAdapter().getItem(0));

        // Clicking tag 0 searches its text directly; the results page is titled with that text and
        // lists 4 rings.
        tags.performItemClick(null, 0, 0);
        assertEquals("4", results(main, "王一鸣"));
        EditText field = search.findViewById(R.id.search_edit);
        // With the field empty, the only thing checked is the toast the button raises.
        assertEquals("请输入搜索内容", OlderHost.toastAfter(() -> search.findViewById(R.id.search_bunnton).performClick()));
        field.setText("Lily Chen");
        search.findViewById(R.id.search_bunnton).performClick();
        assertEquals("1", results(main, "Lily Chen"));
        field.setText("没有这首");
        search.findViewById(R.id.search_bunnton).performClick();
        assertEquals("没有找到与“没有这首”相关的铃声", results(main, "没有这首"));
        field.setText("Lily & Chen");
        search.findViewById(R.id.search_bunnton).performClick();
        // The "&" keyword ends on the no-result text, just like the keyword that matches nothing.
        assertEquals("没有找到与“Lily & Chen”相关的铃声", results(main, "Lily & Chen"));

        assertNotNull(field.getCompoundDrawables()[2]);
        long t = SystemClock.uptimeMillis();
        // A touch-up 10 px inside the field's right edge lands on its end drawable, the clear
        // icon. The text empties and that drawable slot becomes null.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.getWidth() - 10, 10, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }

    /** What the results page opened last shows once answered (its ring count or its no-result text); then back. */
    private static String results(MainActivity main, String title) {
        View page = OlderHost.page(main, TitleListSearchFragment.class).getView();
        assertEquals(title, ((TextView) page.findViewById(R.id.main_title)).getText().toString());
        // The progress bar going GONE marks the answer. The returned count leaves out header
        // views.
        OlderHost.waitFor(() -> page.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        ListView list = page.findViewById(R.id.rings_listview);
        TextView noRing = page.findViewById(R.id.noRing);
        String shown = noRing.getVisibility() == View.VISIBLE ? noRing.getText().toString()
                : String.valueOf(list.getCount() - list.getHeaderViewsCount());
        page.findViewById(R.id.main_ib_left).performClick();
        return shown;
    }
}
