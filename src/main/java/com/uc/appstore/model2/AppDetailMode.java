/*
 * Wraps a single AppDetails, set from outside, together with the shared response code.
 */
package com.uc.appstore.model2;

import com.uc.appstore.model.AppDetails;

public final class AppDetailMode
extends BaseResponse {
    private AppDetails app;

    public final AppDetails getApp() {
        return this.app;
    }

    public final void setApp(AppDetails app) {
        this.app = app;
    }
}
