/*
 * Ring list for the "new" action, built like the hot list: newInstance stores the rings under the
 * inherited KEY, and getUrl fills the rings-list pattern with the action, SKIP and LIMIT. Unlike
 * the hot list it overrides both page analytics steps with empty bodies, so creating it records
 * and sends no page visit.
 */
package com.ixdetro.ring.fragment;

import android.os.Bundle;

import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.Constant;

import java.util.ArrayList;

public class NewestListFragment extends RingListFragment
{
    private static final String action = "new";

    @Override
    protected void addPageAnalytic()
    {
    }
    @Override
    protected void sendPageAnalytic()
    {
    }
    public static NewestListFragment newInstance(ArrayList<Ring> rings)
    {
        NewestListFragment f = new NewestListFragment();

        Bundle bld = new Bundle();
        bld.putParcelableArrayList(KEY, rings);
        f.setArguments(bld);
        return f;
    }

    @Override
    protected String getUrl()
    {
        return String.format(Constant.URL.RINGS_LIST(), action, SKIP, LIMIT);
    }

    @Override
    public String getID()
    {
        return null;
    }

    @Override
    public String getPageName()
    {
        return "news";
    }
}
