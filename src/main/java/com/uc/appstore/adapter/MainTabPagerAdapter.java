/*
 * Fragment pager adapter that keeps one fragment per page and adds a matching TabHost tab for
 * every page except those tagged sub_tag. As a result, page and tab indexes drift apart after a
 * sub_tag page. Adding A, then B as sub_tag, then C gives pages 0, 1 and 2 but only tabs 0 and 1,
 * with C on tab 1.
 */
package com.uc.appstore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TabHost;

import java.util.ArrayList;

public final class MainTabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<TabInfo> tabs;
    private final Context context;
    private final TabHost tabHost;

    public MainTabPagerAdapter(FragmentActivity fragmentActivity, TabHost tabHost) {
        super(fragmentActivity.getSupportFragmentManager());
        this.tabs = new ArrayList();
        this.context = fragmentActivity;
        this.tabHost = tabHost;
    }

    @Override
    public final Fragment getItem(int i) {
        return this.tabs.get(i).fragment;
    }

    public final void addTab(TabHost.TabSpec tabSpec, Fragment fragment) {
        // TabHost.addTab rejects a spec without content, so the content is set before any addTab
        // call.
        tabSpec.setContent(new DummyTabFactory(this.context));
        String tag = tabSpec.getTag();
        TabInfo tabInfo = new TabInfo(fragment);
        this.tabs.add(tabInfo);
        // Pages tagged "sub_tag" get no tab of their own.
        if (!"sub_tag".equals(tag)) {
            this.tabHost.addTab(tabSpec);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.tabs.size();
    }
}
