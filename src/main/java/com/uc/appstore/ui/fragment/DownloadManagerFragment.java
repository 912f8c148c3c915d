/*
 * Shows the download list. Its adapter is built lazily in markRefreshed, together with a
 * DownloadEmptyStateListener that swaps in an empty panel when the count is 0. reloadData and
 * onNetworkRestored refresh the adapter once it exists. A tap expands the row's operation panel,
 * and a second tap on the same row collapses it.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.DownloadAdapter;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.ui.MainTabActivity;

public final class DownloadManagerFragment extends BaseDetailFragment implements OnItemClickListener {
	private DownloadAdapter downloadAdapter;
	
    ListView listView;
	/**
	 * Index of the expanded row, or -1 when none is expanded.
	 */
	public int selectedPosition = -1;
	
    @Override
    public void reloadData() {
    	// downloadAdapter stays null until markRefreshed has run.
    	if (downloadAdapter != null)
    	downloadAdapter.refresh();
    	
        super.reloadData();
        CustomApplication.defaultTag = "MDownloadManagerFragment";
	}
    
    @Override
    protected void markRefreshed() {
        // The listener is created before the adapter so it can be passed to setCountListener.
        tabListener = new DownloadEmptyStateListener(this);
        listView = (ListView) emptyView.findViewById(R.id.download_manager_listview);
        downloadAdapter = new DownloadAdapter(getActivity(), listView, progressView, "MDownloadManagerFragment");
        adapter = downloadAdapter;
        downloadAdapter.setCountListener(tabListener);
        listView.setAdapter(downloadAdapter);
        listView.setOnItemClickListener(this);
        // The fragment itself (through its base class) receives scroll events.
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(new DownloadTouchListener(this));
        
        super.markRefreshed();
    }

	@Override
	protected void onNetworkRestored() {
		if (downloadAdapter != null)
			downloadAdapter.refresh();
	}

	public void clearSelection() {
		selectedPosition = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the setting is already in place when the base class's
		// onCreate runs.
		disableAutoLoad();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);

		emptyView = inflater.inflate(R.layout.download_manager_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The progress view shows until the adapter reports data.
		progressView.setVisibility(View.VISIBLE);
		super.onActivityCreated(savedInstanceState);
		// Opened straight on this page (e.g. from the download notification), the tabs selected it
		// before the pager had added it, so the list is built here.
		if (MainTabActivity.managerTab == 1) {
			reloadData();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Tapping the already expanded row hides its panel and clears the selection in both the
		// adapter and this fragment.
		if(selectedPosition == position){
			View sub = view.findViewById(R.id.download_operate_layout);
			if (null != sub) {
				sub.setVisibility(View.GONE);
			}
			downloadAdapter.clearSelection();
			selectedPosition = -1;
		}else {
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			// A fresh adapter is built for each new selection and then marked at the tapped
			// position.
			downloadAdapter = new DownloadAdapter(getActivity(), listView, progressView, "MDownloadManagerFragment");
			downloadAdapter.setCountListener(tabListener);
			adapter = downloadAdapter;
			listView.setAdapter(downloadAdapter);
			downloadAdapter.toggleSelection(position,true);
			// Example: tapping position 5 scrolls to row 3 so rows above stay visible; positions 0
			// to 2 keep the current first visible row.
			if( position - 2 > 0) {
				listView.setSelection(position - 2);
			} else {
				listView.setSelection(first);
			}
			selectedPosition = position;
		}
	}
}
