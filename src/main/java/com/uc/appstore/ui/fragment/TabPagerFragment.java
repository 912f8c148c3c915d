/*
 * Hosts the main tabs: a TabHost strip of text indicators over an MViewPager of page fragments,
 * each kept in step with the other. A tab change moves the pager, and a page selection selects the
 * tab, moves the indicator and queues a StatEvent. newInstance stores the titles in the arguments
 * and the fragments directly. onDestroy may start TempRestartActivity once when
 * CustomApplication.autoCheck is set.
 */
package com.uc.appstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.MainTabPagerAdapter;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.ui.BaseFragment;
import com.uc.appstore.ui.TempRestartActivity;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.utils.StringUtils;

public final class TabPagerFragment extends TabFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, OnTabChangeListener{

	public MViewPager viewPager;
	public TabHost tabHost;
	public MainTabPagerAdapter tabPagerAdapter;
	/**
	 * Static, so only the very first selection of page 0 in the process goes unlogged, across all
	 * instances.
	 */
	private static int tabChangeCount = 0;

	public static TabPagerFragment newInstance(String[] tabTitles,
			BaseFragment[] fragments) {
		TabPagerFragment f = new TabPagerFragment();
		f.setTabFragments(fragments);
		Bundle args = new Bundle();
		args.putStringArray("tabtitle", tabTitles);
		f.setArguments(args);

		return f;
	}

	@Override
	protected void onNetworkRestored() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_fragment, null);
		
		return V;
	}


	
	@Override
	public void onPageScrolled(int currentPostion, float offset,
			int offsetPixels) {
		// The indicator slides by changing left padding. Example: screenWidth 720, tabCount 3,
		// page 1, offsetPixels 360 gives indicatorPaddingLeft + 240 + 120.
		switch (currentPostion) {
		case 0:
			tabLayout.setPadding(indicatorPaddingLeft + offsetPixels / tabCount,
					0, 0, 0);
			break;
		case 1:
			tabLayout.setPadding(indicatorPaddingLeft + screenWidth / tabCount
					+ offsetPixels / 3, 0, 0, 0);
			break;
		case 2:
			tabLayout.setPadding(indicatorPaddingLeft + screenWidth * 2
					/ tabCount + offsetPixels / 3, 0, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * OnPageChangeListener,滑动ViewPager时响应的事件.
	 * 
	 */
	@Override
	public void onPageSelected(int index) {
		TabWidget tv = tabHost.getTabWidget();
		int nFoucse = tv.getDescendantFocusability();
		// Descendants are blocked from taking focus while the tab changes, then the earlier
		// setting is restored.
		tv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		viewPager.setBlocked(false);
		tabHost.setCurrentTab(index);
		selectTab(index);
		tv.setDescendantFocusability(nFoucse);

		// The action stays -1 for the first page-0 selection and for indexes above 2, and an event
		// is queued either way.
		int id = -1;
		switch(index){
		case 0:
			if(tabChangeCount == 0){
				tabChangeCount++;
			}else{
				id = 2;
			}				
			break;
		case 1:
			id = 6;
			break;
		case 2:
			id = 13;
			break;
		}
		StatEvent clickevent = new StatEvent();
		clickevent.action = id;
		TaskManager.getInstance().enqueue(clickevent);	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {	
		tabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);
		// setup() is needed before adding tabs to a TabHost that is found by id rather than
		// provided by a TabActivity.
		tabHost.setup();
		viewPager = (MViewPager) getActivity().findViewById(R.id.pager);

		tabPagerAdapter = new MainTabPagerAdapter(getActivity(), tabHost);
		Bundle args = getArguments();
		if (null != args) {
			tabTitles = args.getStringArray("tabtitle");
		}
		String[] tabTitles = this.tabTitles;
		BaseFragment[] tabFragment = this.tabFragments;
		if (StringUtils.isNotEmpty(tabTitles) && tabFragment != null) {
			for (int i = 0; i < tabTitles.length; i++) {
				TabHost.TabSpec spec = tabHost.newTabSpec(tabTitles[i]);
				String title = tabTitles[i];
				getResources().getColor(R.color.color_top_bar_bg);
				TextView indicator = (TextView) LayoutInflater.from(getActivity())
						.inflate(R.layout.tab_textview, null);
				indicator.setText(title);
				// Each title's indicator is paired with the fragment at the same index, so both
				// arrays must line up.
				tabPagerAdapter.addTab(spec.setIndicator(indicator), tabFragment[i]);
			}
		}
		// Pages restored with a recreated activity keep the adapter's tags, so the adapter would take
		// them, with their views in the old pager, in place of tabFragment; they are removed.
		FragmentTransaction stale = getFragmentManager().beginTransaction();
		for (int i = 0; tabFragment != null && i < tabFragment.length; i++) {
			// Example: page 1 has the tag "android:switcher:" plus the pager id plus ":1".
			Fragment page = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			if (page != null && page != tabFragment[i]) {
				stale.remove(page);
			}
		}
		stale.commit();
		initTabBar(R.id.line_layout, tabTitles.length);
		tabHost.setOnTabChangedListener(this);

		// Keeps two pages on each side alive, so with three tabs no page is destroyed while
		// swiping.
		viewPager.setOffscreenPageLimit(2);

		viewPager.setAdapter(tabPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTabChanged(String arg0) {
		int pos = tabHost.getCurrentTab();
		// Moves the pager to the tab's index; onPageSelected then sets the same tab again.
		viewPager.setCurrentItem(pos);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(CustomApplication.autoCheck){
			// The flag is cleared first so the restart activity starts only once.
			CustomApplication.autoCheck = false;
			startActivity(new Intent(getActivity(), TempRestartActivity.class));
		}
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}
}
