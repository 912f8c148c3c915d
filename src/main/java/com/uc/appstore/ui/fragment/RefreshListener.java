/*
 * Single refresh event; DetailRefreshListener implements it to update the detail fragment.
 */
package com.uc.appstore.ui.fragment;

public interface RefreshListener {
    void onRefresh();
}
