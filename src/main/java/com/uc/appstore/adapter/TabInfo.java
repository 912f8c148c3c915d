/*
 * Holds one page's fragment for MainTabPagerAdapter; the arguments bundle is always null.
 */
package com.uc.appstore.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {
    public final Fragment fragment;
    private final Bundle arguments;

    TabInfo(Fragment fragment) {
        this.fragment = fragment;
        this.arguments = null;
    }
}
