// Stand-in for the set-top-box SDK's Message bean, which no registry serves: written from this
// repo's callers, it carries the id it is keyed by, its type, its read state and a title, read and
// written by Gson as JSON. The type and state values are named in DataProxy.
package com.bestv.ott.proxy.data;

/**
 * One message in the local store, keyed by id.
 */
public class Message {

    private int id;
    private int type;
    private int state;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
