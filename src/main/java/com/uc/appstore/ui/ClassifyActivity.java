/*
 * Category tab screen: a ClassifyFragment with software, game and topic pages fills the manager
 * layout. Back first closes the list shown inside the fragment and otherwise switches the parent
 * MainTabActivity to the home tab, so this activity must run as a child of that tab host.
 */
package com.uc.appstore.ui;

import android.os.Bundle;
import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.ui.fragment.CategoryFragment;
import com.uc.appstore.ui.fragment.ClassifyFragment;
import com.uc.appstore.ui.fragment.GameCategoryFragment;
import com.uc.appstore.ui.fragment.SubjectFragment;

/**
 * 分类节点，用以承载ClassifyFragment（软件分类、游戏分类、专题）。
 * 在分类Tab被点击时，该节点被激活。
 */
public class ClassifyActivity extends BaseActivity {

	private BaseFragment[] tabFragments;
	private ClassifyFragment tabFragment;

	public ClassifyFragment getTabFragment() {
		return tabFragment;
	}

	@Override
	public void onBackPressed() {
		// 列表页打开时先回到分类页，否则回到首页
		if (tabFragment.netsLayout.isShown()) {
			// Returning to the category grid also clears CustomApplication.initialized and
			// ClassifyFragment.sNeedRefresh.
			tabFragment.netsLayout.setVisibility(View.GONE);
			tabFragment.classLayout.setVisibility(View.VISIBLE);
			CustomApplication.initialized = false;
			ClassifyFragment.sNeedRefresh = false;
		} else {
			// getParent is set only when the activity runs inside a tab host; the cast needs that
			// host to be MainTabActivity.
			MainTabActivity activity = (MainTabActivity) this.getParent();
			activity.selectTab(R.id.home_button);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity);
		anchorView = findViewById(R.id.manager_layout);

		String[] tabNames = new String[3];
		tabNames[0] = getResources().getString(R.string.classify_tab_soft);
		tabNames[1] = getResources().getString(R.string.classify_tab_game);
		tabNames[2] = getResources().getString(R.string.classify_tab_topic);

		tabFragments = new BaseFragment[3];
		tabFragments[0] = new CategoryFragment();
		tabFragments[1] = new GameCategoryFragment();
		tabFragments[2] = new SubjectFragment();

		tabFragment = ClassifyFragment.newInstance(tabNames, tabFragments);

		getSupportFragmentManager().beginTransaction().replace(R.id.manager_layout, tabFragment, "ClassifyFragment").commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pager is absent until the fragment builds its view; reselecting the current page
		// reruns the fragment's tab selection on return.
		if (tabFragment != null && tabFragment.viewPager != null) {
			tabFragment.selectTab(tabFragment.viewPager.getCurrentItem());
		}
	}
}
