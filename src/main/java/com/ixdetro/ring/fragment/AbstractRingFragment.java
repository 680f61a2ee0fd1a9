/*
 * Base for the ring app's fragments that logs page visits in two ways. On creation it builds a
 * PageAnalysis from the subclass's getID, getPageName and the current time, stores it in
 * preferences, then asks SendUtil to send pages with the subclass's HTTP client; subclasses may
 * override either step to skip it. On resume and pause it reports the class name to Umeng's
 * MobclickAgent.
 */
package com.ixdetro.ring.fragment;

import android.os.Bundle;

import com.ixdetro.libary.activity.AbstractFragmentActivity;
import com.ixdetro.libary.fragment.AbstractFragment;
import com.ixdetro.ring.analysis.AnalysisPageManager;
import com.ixdetro.ring.analysis.PageAnalysis;
import com.ixdetro.ring.analysis.SendUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class AbstractRingFragment<T extends AbstractFragmentActivity> extends AbstractFragment<AbstractFragmentActivity>{
    
    
    protected  PageAnalysis pageAnalysis;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPageAnalytic();
        sendPageAnalytic();
    }
    
    protected void addPageAnalytic(){
        pageAnalysis = new PageAnalysis();
        pageAnalysis.setId(getID());
        pageAnalysis.setPage(getPageName());
        pageAnalysis.setEnterTs(System.currentTimeMillis());
        AnalysisPageManager.setStringToPrefs(context, pageAnalysis);
    }
    protected void sendPageAnalytic(){
        SendUtil.sendPage(context, getAsyncHttpClient());
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart (getClass().getName()); // 统计页面

        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd (getClass().getName()); // 保证 onPageEnd 在onPause

        super.onPause();
    }
    /**
     * May return null; every subclass in these files does.
     */
    public abstract String getID ();
}
