/*
 * Child activity of the rank tab, built like the manager tab but with two pages, software and
 * games, in one RankTabFragment. Back switches the host to the home tab, and each resume reselects
 * the pager's current page without moving it.
 */
package com.uc.appstore.ui;

import android.os.Bundle;

import com.uc.appstore.R;
import com.uc.appstore.ui.fragment.GameRankFragment;
import com.uc.appstore.ui.fragment.RankTabFragment;
import com.uc.appstore.ui.fragment.SoftwareRankFragment;

/**
 * 排行分类节点，用以承载RankTabFragment和其下述具体内容。
 * 在排行Tab被点击时，该节点被激活。
 */
public class RankActivity extends BaseActivity {
	
	private BaseFragment[] tabFragments;
	private RankTabFragment tabFragment;
	
	@Override
	public void onBackPressed(){
		MainTabActivity activity = (MainTabActivity) this.getParent();
		activity.selectTab(R.id.home_button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the manager layout, so the fragment is placed into R.id.manager_layout.
		setContentView(R.layout.manager_activity);
		anchorView = findViewById(R.id.manager_layout);

		String[] tabNames = new String[2];
		tabNames[0] = getResources().getString(R.string.rank_software);
		tabNames[1] = getResources().getString(R.string.rank_game);

		tabFragments = new BaseFragment[2];
		tabFragments[0] = new SoftwareRankFragment();
		tabFragments[1] = new GameRankFragment();
		
		tabFragment = RankTabFragment.newInstance(tabNames, tabFragments);

		getSupportFragmentManager().beginTransaction().replace(R.id.manager_layout, tabFragment, "RankTabFragment").commit();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (tabFragment != null && tabFragment.viewPager != null) {
			// Unlike ManagerActivity, no page index is forced here.
			tabFragment.selectTab(tabFragment.viewPager.getCurrentItem());
		}
	}
}
