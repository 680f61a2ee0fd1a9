package com.ixdetro.ring.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The ids of the rings clicked on one day; date is that day's stamp.
 */
public class ClickBean {
    private String date;
    private List<String> ids;

    public ClickBean(String date, List<String> ids) {
        this.date = date;
        this.ids = ids;
    }

    /** Today's stamp, yyyyMMdd. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public String getDate() {
        return date;
    }

    public List<String> getIds() {
        return ids;
    }
}
