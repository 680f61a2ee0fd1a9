package com.ixdetro.ring.fragment;

/**
 * A pager page that does its work when its page is selected.
 */
public interface IPagerFragmentDisplay {

	void onDisPlay();
}
