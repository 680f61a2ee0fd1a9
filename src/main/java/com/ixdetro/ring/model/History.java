/*
 * Keeps the list it is given without copying it, so later changes to the caller's list show here.
 */
package com.ixdetro.ring.model;

import java.util.List;

/**
 * The search keywords, newest first.
 */
public class History {
    private List<String> datas;

    public History(List<String> datas) {
        this.datas = datas;
    }

    public List<String> getDatas() {
        return datas;
    }
}
