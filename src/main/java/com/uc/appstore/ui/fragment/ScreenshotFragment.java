/*
 * Shows an app's screenshots in a swipeable pager. The image URLs come from the "url" string array
 * in the fragment arguments and go to a BannerPagerAdapter.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uc.appstore.R;
import com.uc.appstore.adapter.BannerPagerAdapter;
import com.uc.appstore.ui.widget.MViewPager;

public final class ScreenshotFragment extends BaseDetailFragment {

	private MViewPager screenshotPager;
	private BannerPagerAdapter screenshotAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.jietu_fragment, null);
	}

	@Override
	protected void onNetworkRestored() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The pager is found through the activity, so the layout must already be attached when
		// this runs.
		screenshotPager = (MViewPager) getActivity()
				.findViewById(R.id.jietu_pager);
		screenshotAdapter = new BannerPagerAdapter(getActivity());
		// Arguments must be set with a "url" array before the fragment is created.
		screenshotAdapter.setImageUrls(args.getStringArray("url"));
		screenshotPager.setAdapter(screenshotAdapter);
		super.onActivityCreated(savedInstanceState);
	}

}
