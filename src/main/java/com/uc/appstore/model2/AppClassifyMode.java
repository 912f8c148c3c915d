/*
 * Holds a raw, untyped list as data on top of the shared response code, set and read through
 * accessors.
 */
package com.uc.appstore.model2;

import java.util.List;

public final class AppClassifyMode
extends BaseResponse {
    private List data;

    public final List getData() {
        return this.data;
    }

    public final void setData(List data) {
        this.data = data;
    }

    public final String toString() {
        return "AppClassifyMode [data=" + this.data + "]";
    }
}
