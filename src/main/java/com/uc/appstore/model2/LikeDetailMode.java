/*
 * Holds a single ding string on top of the shared response code, set and read through accessors.
 */
package com.uc.appstore.model2;

public final class LikeDetailMode
extends BaseResponse {
    private String ding;

    public final String getDing() {
        return this.ding;
    }

    public final void setDing(String ding) {
        this.ding = ding;
    }

    public final String toString() {
        return "LikeDetailMode [ding=" + this.ding + "]";
    }
}
