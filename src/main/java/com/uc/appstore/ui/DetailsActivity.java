/*
 * Details screen hosting an AppDetailFragment, tagged "AppDetailFragment".
 */
package com.uc.appstore.ui;

import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.fragment.AppDetailFragment;

/**
 * 应用详情节点，用以承载AppDetailFragment。
 */
public class DetailsActivity extends BaseSinglePaneActivity {

	@Override
	protected final BaseFragment createFragment() {
		this.fragmentTag = "AppDetailFragment";
		// 广告栏入口只带详情地址，据此构造AppDetails
		if (!getIntent().hasExtra("key_details")) {
			// Runs before BaseSinglePaneActivity copies the extras into the fragment's arguments,
			// so the AppDetails added here, with its ding set to "", reaches the fragment.
			AppDetails appDetails = new AppDetails();
			appDetails.setDetailsUrl(getIntent().getStringExtra("grallery_detail_url"));
			appDetails.setDing("");
			getIntent().putExtra("key_details", appDetails);
		}
		return new AppDetailFragment();
	}
}
