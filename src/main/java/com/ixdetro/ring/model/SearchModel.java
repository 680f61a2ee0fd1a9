package com.ixdetro.ring.model;

import java.util.List;

/**
 * One page of search results; its rows are the catalog's rows, so they feed the same adapter.
 */
public class SearchModel {
    private List<ListModel1.DataBean> data;

    public List<ListModel1.DataBean> getData() {
        return data;
    }

    public void setData(List<ListModel1.DataBean> data) {
        this.data = data;
    }
}
