/*
 * Ring list for the "hots" page: a RingListFragment whose request URL asks the rings-list endpoint
 * for the "hot" action with the inherited SKIP and LIMIT paging values; starting rings arrive
 * through newInstance's argument bundle under the inherited KEY.
 */
package com.ixdetro.ring.fragment;

import android.os.Bundle;

import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.Constant;

import java.util.ArrayList;

public class HotListFragment extends RingListFragment
{
    private static final String action = "hot";
    
	public static HotListFragment newInstance(ArrayList<Ring> rings)
    {
        HotListFragment f = new HotListFragment();

        Bundle bld = new Bundle();
        bld.putParcelableArrayList(KEY, rings);
        f.setArguments(bld);
        return f;
    }

    @Override
    protected String getUrl()
    {
        return String.format(Constant.URL.RINGS_LIST(), action,SKIP, LIMIT);
    }

    @Override
    public String getID()
    {
        return null;
    }

    @Override
    public String getPageName()
    {
        return "hots";
    }
}
