/*
 * Home tab screen: a TabPagerFragment with recommend, must-have and latest pages. It starts with
 * the MENU popup disabled, serves as the SelectionListener that blocks the pager's swiping, and
 * hands its parent MainTabActivity an UpdateDismissChecker, so it must be created as that
 * activity's child.
 */
package com.uc.appstore.ui;

import android.os.Bundle;

import com.uc.appstore.R;
import com.uc.appstore.ui.fragment.LatestFragment;
import com.uc.appstore.ui.fragment.NecessaryFragment;
import com.uc.appstore.ui.fragment.RecommendationFragment;
import com.uc.appstore.ui.fragment.SelectionListener;
import com.uc.appstore.ui.fragment.TabPagerFragment;

/**
 * 首页节点，用以承载TabPagerFragment（推荐、装机必备、最新）。
 * 在首页Tab被点击时，该节点被激活。
 */
public class HomeActivity extends BaseActivity implements SelectionListener {

	private BaseFragment[] tabFragments;
	private TabPagerFragment tabFragment;

	/**
	 * 触摸广告栏时锁住首页的ViewPager，松开后解锁。
	 */
	@Override
	public boolean onSelectedChanged(boolean isSelect) {
		// isSelect true blocks the pager and false unblocks it; the method always returns true.
		tabFragment.viewPager.setBlocked(isSelect);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity);
		anchorView = findViewById(R.id.manager_layout);
		// 首页内容显示后由RecommendationFragment调用enableMenu
		menuEnabled = false;

		String[] tabNames = new String[3];
		tabNames[0] = getResources().getString(R.string.home_tab_recommend);
		tabNames[1] = getResources().getString(R.string.home_tab_necessary);
		tabNames[2] = getResources().getString(R.string.home_tab_latest);

		tabFragments = new BaseFragment[3];
		tabFragments[0] = new RecommendationFragment();
		tabFragments[1] = new NecessaryFragment();
		tabFragments[2] = new LatestFragment();

		tabFragment = TabPagerFragment.newInstance(tabNames, tabFragments);

		getSupportFragmentManager().beginTransaction().replace(R.id.manager_layout, tabFragment, "TabPagerFragment").commit();

		((MainTabActivity) getParent()).setUpdateDialog(new UpdateDismissChecker(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null checks cover a resume before the fragment has built its pager; reselecting the
		// current page refreshes that tab's state.
		if (tabFragment != null && tabFragment.viewPager != null) {
			tabFragment.selectTab(tabFragment.viewPager.getCurrentItem());
		}
	}
}
