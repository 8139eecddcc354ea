// Stand-in for the set-top-box SDK's Favorite bean, which no registry serves: written from this
// repo's callers, it carries the key fields (item code, item type) and a title, read and written
// by Gson as JSON.
package com.bestv.ott.proxy.data;

/**
 * One favorite in the local store, keyed by item code + item type.
 */
public class Favorite {

    private String itemCode;
    private int itemType;
    private String title;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
