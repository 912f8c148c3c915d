/*
 * Handler that the detail adapter exposes through getHandler; any message calls the adapter's
 * listener onRefresh, if a listener is set.
 */
package com.uc.appstore.adapter;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final DetailImagePagerAdapter adapter;

    /**
     * The implicit super() binds this handler to the Looper of the constructing thread.
     */
    RefreshHandler(DetailImagePagerAdapter detailImagePagerAdapter) {
        this.adapter = detailImagePagerAdapter;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onRefresh();
        }
    }
}
