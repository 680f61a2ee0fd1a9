/*
 * Pairs one ListModel1.DataBean with an isDel flag; both are set by the constructor and can be
 * read or replaced through the getters and setters.
 */
package com.ixdetro.ring.model;

public class DownloadDataBean {
    ListModel1.DataBean data;
    boolean isDel;

    public DownloadDataBean(ListModel1.DataBean data, boolean isDel) {
        this.data = data;
        this.isDel = isDel;
    }

    public ListModel1.DataBean getData() {
        return data;
    }

    public void setData(ListModel1.DataBean data) {
        this.data = data;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }
}
