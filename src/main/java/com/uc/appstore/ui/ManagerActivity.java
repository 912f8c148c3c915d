/*
 * Child activity of the manager tab: it builds three pages in the order update list, download
 * manager and installed apps, and hands them to one ManagerTabFragment. On every resume the pager
 * moves to MainTabActivity.managerTab, so 0 opens the update list and 1 the download manager.
 */
package com.uc.appstore.ui;

import android.os.Bundle;

import com.uc.appstore.R;
import com.uc.appstore.ui.fragment.DownloadManagerFragment;
import com.uc.appstore.ui.fragment.InstalledFragment;
import com.uc.appstore.ui.fragment.ManagerTabFragment;
import com.uc.appstore.ui.fragment.UpdateFragment;

/**
 * 软件管理值节点，用以承载ManagerTabFragment和其下述具体内容。
 * 在软件管理Tab被点击时，该节点被激活。
 */
public class ManagerActivity extends BaseActivity {
	
	private BaseFragment[] tabFragments;
	private ManagerTabFragment tabFragment;
	
	@Override
	public void onBackPressed(){
		// Back switches the host to the home tab instead of leaving; the parent must be a
		// MainTabActivity for this cast.
		MainTabActivity activity = (MainTabActivity) this.getParent();
		activity.selectTab(R.id.home_button);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity);
		anchorView = findViewById(R.id.manager_layout);
		
		String[] tabNames = new String[3];
		tabNames[0] = getResources().getString(R.string.app_update);
		tabNames[1] = getResources().getString(R.string.download_manager);
		tabNames[2] = getResources().getString(R.string.app_installed);

		tabFragments = new BaseFragment[3];
		tabFragments[0] = new UpdateFragment();
		tabFragments[1] = new DownloadManagerFragment();
		tabFragments[2] = new InstalledFragment();
		
		// tab_display is the sub_tab value MainTabActivity put into its intent, or -1 when that
		// extra was absent.
		tabFragment = ManagerTabFragment.newInstance(tabNames, tabFragments, getIntent().getExtras().getInt("tab_display"));

		getSupportFragmentManager().beginTransaction().replace(R.id.manager_layout, tabFragment, "ManagerTabFragment").commit();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until the fragment has its pager, since the commit in onCreate does not run at
		// once.
		if (tabFragment != null && tabFragment.viewPager != null) {
			tabFragment.viewPager.setCurrentItem(MainTabActivity.managerTab);
			tabFragment.selectTab(tabFragment.viewPager.getCurrentItem());
		}
	}

}
