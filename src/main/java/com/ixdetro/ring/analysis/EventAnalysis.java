/*
 * Holds one analytics event and turns it into a JSON object string, which AnalysisEventManager
 * adds to its batch buffer.
 */
package com.ixdetro.ring.analysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 事件数据统计
 */
public class EventAnalysis {

    String event;
    String id;
    String page;
    String value;

    /**
     * 客户端时间
     */
    long clientTs;

    /**
     * A missing event, id or value is written as the literal text "null" rather than JSON null;
     * page has no such default.
     */
    public String getEvent() {
        return event == null ? "null" : event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getPage() {
        return page;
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

    public String getValue() {
        return value == null ? "null" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getClientTs() {
        return clientTs;
    }

    public void setClientTs(long clientTs) {
        this.clientTs = clientTs;
    }

    @Override
    public String toString() {

        JSONObject object = new JSONObject();
        try {
            object.put("event", getEvent());
            object.put("id", getId());
            object.put("value", getValue());
            // JSONObject.put with a null value removes the key, so an unset page leaves the page
            // field out of the output.
            object.put("page", getPage());
            object.put("clientTs", getClientTs());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }
}
