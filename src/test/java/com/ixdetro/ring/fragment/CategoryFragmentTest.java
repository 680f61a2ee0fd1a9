/*
 * Opens the category tab and checks its cover grid. Each row holds two covers, each titled from
 * the server's data and, once loaded, showing a bitmap cut to the cover's layout width and height.
 * Clicking the first cover opens a titled ring list for that category, and that page's back button
 * removes it again.
 */
package com.ixdetro.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.ui.CategoryCoverItem;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The category page: the server's covers and names; a cover opens its category's rings. */
@RunWith(AppTestRunner.class)
public class CategoryFragmentTest {
    @Test
    public void coversShowTheServersImagesAndOpenTheirCategory() {
        MainActivity main = OlderHost.home().get();
        main.findViewById(R.id.cate_tv).performClick();
        ViewGroup grid = OlderHost.page(main, CategoryFragment.class).getView().findViewById(R.id.root_main_lay);
        // Three covers at two per row make two rows. Cover i sits in row i / 2, column i % 2, so
        // cover 2 is row 1, column 0.
        assertEquals(2, grid.getChildCount());
        String[] names = {"搞笑", "情歌", "闹钟"};
        for (int i = 0; i < names.length; i++) {
            CategoryCoverItem cover = (CategoryCoverItem) ((ViewGroup) grid.getChildAt(i / 2)).getChildAt(i % 2);
            assertEquals(names[i], cover.getTitle().getText().toString());
            // the server's image, cut to the cover's size (the placeholder keeps its own)
            OlderHost.waitFor(() -> cover.getCover().getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getCover().getDrawable()).getBitmap().getWidth() == cover.getCover().getLayoutParams().width);
            Bitmap image = ((BitmapDrawable) cover.getCover().getDrawable()).getBitmap();
            assertEquals(cover.getCover().getLayoutParams().height, image.getHeight());
        }

        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        TitleListCategoryFragment page = OlderHost.page(main, TitleListCategoryFragment.class);
        assertEquals("搞笑", ((TextView) page.getView().findViewById(R.id.main_title)).getText().toString());
        ListView list = page.getView().findViewById(R.id.rings_listview);
        // 1 + 13 means the category's thirteen rings plus one adapter entry that is not a ring.
        OlderHost.waitFor(() -> list.getAdapter().getCount() == 1 + 13);
        assertEquals("笑一个吧", ((TextView) OlderHost.row(list, 0).findViewById(R.id.title)).getText().toString());
        page.getView().findViewById(R.id.main_ib_left).performClick();
        // Back pops the category list, so OlderHost.page no longer finds it.
        assertNull(OlderHost.page(main, TitleListCategoryFragment.class));
    }
}
