/*
 * Supplies ContentFragments to a ViewPager from a list, taking each tab title from a parallel list
 * of strings at the same index. getCount uses the title list's size, so the fragment list must
 * hold at least as many entries.
 */
package com.ixdetro.ring.pages.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdetro.ring.pages.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {
    List<String> pagerList = new ArrayList<>();
    List<ContentFragment> fragmentList = new ArrayList<ContentFragment>();

    public PagerAdapter(FragmentManager fm, List<ContentFragment> fragmentList, List<String> pagerList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.pagerList = pagerList;
    }

    @Override
    public int getCount() {
        return pagerList.size();
    }

    @Override
    public ContentFragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so each page stays tied to the fragment at that
        // index.
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerList.get(position);
    }
}
