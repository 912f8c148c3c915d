/*
 * Holds an update-info reply: a result string, an upcount string and a list of items, all set from
 * outside. Only the items can be read back, either as the whole list or through getData as the
 * first entry. toString prints the result under the label RESULT.
 */
package com.uc.appstore.model2;

import java.util.List;

public final class UpinfoBoxMode
extends BaseResponse {
    private String result;
    private String upcount;
    private List items;

    public final List getItems() {
        return this.items;
    }

    /**
     * The first item, or null when there is none.
     */
    public final Object getData() {
        return (this.items == null || this.items.isEmpty()) ? null : this.items.get(0);
    }

    /**
     * The list is stored by reference, so later changes made by the caller show through getItems
     * and getData.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setUpcount(String upcount) {
        this.upcount = upcount;
    }

    public final String toString() {
        return "UpinfoBoxMode [RESULT=" + this.result + ", upcount="
                + this.upcount + ", items=" + this.items + "]";
    }
}
