package com.ixdetro.ring.pages;

import static org.junit.Assert.assertTrue;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The app as its launcher starts it. */
@RunWith(AppTestRunner.class)
public class Main2ActivityTest {
    @Test
    public void launcherOpensTheHomeTabOnTheCatalogsNewRings() throws Exception {
        AppHost host = new AppHost(true);
        host.start(null);
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("== Main2Activity\n"));
        // the first page: the column 新品 (104561) as the catalog server pages it from catalog.txt
        assertTrue(screen, screen.contains("\n春日来电  林小雨  3''  已有15W人试听\n笑一个吧  陈晨  4''  已有9W人试听\n"));
        assertTrue(screen, screen.contains("\n首页  分类  DIY  我\n"));
    }
}
