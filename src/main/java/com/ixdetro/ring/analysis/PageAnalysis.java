/*
 * Holds one page visit and turns it into a JSON object string for AnalysisPageManager's batch
 * buffer.
 */
package com.ixdetro.ring.analysis;

import org.json.JSONException;
import org.json.JSONObject;

public class PageAnalysis {

    private String page;
    private String id;
    /**
     * 客户端时间
     */
    long enterTs;

    /**
     * An unset page or id is written as the literal string "null", so both keys are present in
     * toString's output.
     */
    public String getPage() {
        return page == null ? "null" : page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getId() {
        return id == null ? "null" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEnterTs() {
        return enterTs;
    }

    public void setEnterTs(long enterTs) {
        this.enterTs = enterTs;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("page", getPage());
            object.put("id", getId());
            // Written as a JSON number; 0 if never set.
            object.put("enterTs", getEnterTs());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }
}
