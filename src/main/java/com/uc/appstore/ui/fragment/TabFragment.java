/*
 * Base for fragments that host a row of tab fragments under an orange indicator bar. Subclasses
 * call setTabFragments and initTabBar. selectTab then reloads the chosen tab and pauses the
 * others. The fragment itself reloads on resume and pauses on pause.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uc.appstore.R;
import com.uc.appstore.ui.BaseFragment;
import com.uc.appstore.utils.AppUtils;

abstract public class TabFragment extends BaseFragment {

    protected BaseFragment[] tabFragments;
    protected String[] tabTitles;

    protected LinearLayout tabLayout;
    protected View indicatorView;

    protected int indicatorWidth;
    protected int indicatorPaddingLeft;
    protected int screenWidth;
    protected int tabCount;

    public final BaseFragment[] getTabFragments() {
        return tabFragments;
    }
    

    @Override
    protected void onNetworkRestored() {
    }

    protected final void initTabBar(int layout, int fragmentCount) {
        // fragmentCount must be positive. Zero makes the integer division below throw
        // ArithmeticException.
        tabCount = fragmentCount;
        tabLayout = (LinearLayout) getActivity().findViewById(layout);
        indicatorView = new View(getActivity());
        screenWidth = AppUtils.getScreenSize(getActivity())[0];
        indicatorWidth = getResources().getDimensionPixelSize(
                R.dimen.top_orange_line);
        // Centers the indicator within the width of one tab.
        indicatorPaddingLeft = (screenWidth / tabCount - indicatorWidth) / 2;
        // The indicator is a bar 3 pixels high, as wide as the top_orange_line dimension.
        indicatorView.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, 3));
        indicatorView.setBackgroundColor(getResources().getColor(R.color.orange));
        tabLayout.addView(indicatorView);
        // Take a 720-pixel screen, 3 tabs and a 60-pixel indicator: the padding is (240 - 60) / 2
        // = 90, which puts the bar in the middle of the first tab.
        tabLayout.setPadding(indicatorPaddingLeft, 0, 0, 0);
        tabLayout.setBackgroundColor(getResources().getColor(
                R.color.color_top_bar_bg));
    }

    public final void setTabFragments(BaseFragment[] tabFragments) {
        this.tabFragments = tabFragments;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    // Reloads the selected tab and pauses all the others.
    public final void selectTab(int index) {
        // With null tabFragments nothing happens. With an index outside the array, every tab is
        // paused.
        if (this.tabFragments != null) {
            for (int i = 0; i < this.tabFragments.length; i++) {
                if (i == index) {
                    // Every element of tabFragments must be non-null, since each one is called.
                    tabFragments[i].reloadData();
                } else {
                    tabFragments[i].pauseLoading();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }
    @Override
    public final void onPause() {
        super.onPause();
        pauseLoading();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
