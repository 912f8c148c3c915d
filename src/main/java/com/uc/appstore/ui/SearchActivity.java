/*
 * Child activity of the search tab; back first returns the search fragment to its keyword input
 * state and only then switches the host to the home tab.
 */
package com.uc.appstore.ui;

import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.ui.fragment.SearchFragment;

/**
 * 搜索节点，用以承载SearchFragment和其下述具体内容。
 * 在搜索Tab被点击时，该节点被激活。
 */
public class SearchActivity extends BaseSinglePaneActivity {
	private SearchFragment searchFragment;
	
	@Override
	protected final BaseFragment createFragment() {
		this.fragmentTag = "SearchFragment";
		searchFragment = new SearchFragment();
		return searchFragment;
	}
	
	@Override
	public void onBackPressed(){
		// Order matters: a visible result list is cleared first, then a visible no-result view,
		// and only when neither is shown does back leave the tab.
		if (searchFragment.resultList != null && searchFragment.resultList.isShown()) {
			// 恢复到输入状态
			searchFragment.searchEdit.setText("");
			searchFragment.resultList.setVisibility(View.GONE);
			searchFragment.keywordLayout.setVisibility(View.VISIBLE);
		} else if (searchFragment.noResultView.isShown()) {
			// 恢复到输入状态
			searchFragment.searchEdit.setText("");
			searchFragment.noResultView.setVisibility(View.GONE);
			searchFragment.keywordLayout.setVisibility(View.VISIBLE);
		} else {
			MainTabActivity activity = (MainTabActivity) this.getParent();
			activity.selectTab(R.id.home_button);
			SearchActivity.this.setResult(RESULT_OK);
		}
	}
}
