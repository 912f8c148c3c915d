/*
 * Lets the image pager adapter's refresh event make the detail fragment re-evaluate its operate
 * button.
 */
package com.uc.appstore.ui.fragment;

final class DetailRefreshListener implements RefreshListener {
    final AppDetailFragment fragment;

    DetailRefreshListener(AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refreshOperateButton();
    }
}
