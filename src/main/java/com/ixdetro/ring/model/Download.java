/*
 * Wraps a list of DownloadDataBean entries; the constructor and setter keep the given list
 * reference itself, replacing the initial empty list.
 */
package com.ixdetro.ring.model;

import java.util.ArrayList;
import java.util.List;

public class Download {
    private List<DownloadDataBean> dataBeans = new ArrayList<>();

    public Download(List<DownloadDataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public List<DownloadDataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<DownloadDataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }
}
