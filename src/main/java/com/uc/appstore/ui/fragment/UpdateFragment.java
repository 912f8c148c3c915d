/*
 * Shows apps with available updates and apps whose updates are ignored, switched by a two-button
 * RadioGroup. Each switch rebuilds the UpdateAdapter through setupAdapter, sets its category (45
 * or 48) and mode (0 or 1) and queues a StatEvent. Static fields let refreshCountText update the
 * count label from outside an instance, so they hold the most recently created fragment's views
 * and adapter. In update mode a tap expands a row by rebuilding the adapter and scrolling to keep
 * the row visible.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.ui.MainTabActivity;

public final class UpdateFragment extends BaseDetailFragment implements
OnItemClickListener,OnCheckedChangeListener {

	/**
	 * 0 is the update list and 1 the ignored list, as returned by setIgnoreMode.
	 */
	private static int listMode;
	private static TextView updateCountView;
	private static String updateCountFormat;
	private static String ignoredCountFormat;
	public static int selectedPosition = -1;
	ListView listView;
	private static RadioGroup tabGroup;
	private RadioButton updateRadio;
	private RadioButton ignoredRadio;
	private int listCode;
	/**
	 * The update-tab event 43 is queued only after the ignored tab has been opened at least once.
	 */
	int ignoredTabVisits = 0;
	private static UpdateAdapter updateAdapter;

	public static void refreshCountText() {
		if (null == updateCountView && null == updateAdapter) {
			return;
		}

		if (tabGroup.getCheckedRadioButtonId() == R.id.radio_update) {
			int count = updateAdapter.getCachedCount();
			String strCount = String.valueOf(count);
			// replace swaps every letter a in the format, e.g. "a updates" with count 3 gives "3
			// updates", so the format may hold it only at the count's place.
			String text = updateCountFormat.replace("a", strCount);
			updateCountView.setText(text);
		} else if (tabGroup.getCheckedRadioButtonId() == R.id.radio_ignored) {
			int count = updateAdapter.getCachedCount();
			String strCount = String.valueOf(count);
			String text = ignoredCountFormat.replace("a", strCount);
			updateCountView.setText(text);
		}
	}

	
	private void setupAdapter(){
		if(updateAdapter != null){
			// The old adapter's cursor is closed before it is replaced.
			updateAdapter.closeCursor();
		}
		updateAdapter = new UpdateAdapter(getActivity(), listView, listMode, "MUpdataAppFragment");
		updateAdapter.setCountListener(tabListener);
		// The activity's parent must be a MainTabActivity, or this cast throws.
		updateAdapter.setActivity((MainTabActivity)getActivity().getParent());
		adapter = updateAdapter;
		
		updateAdapter.enableCursorMode();
		updateAdapter.setCategoryId(45);
		listView.setAdapter(updateAdapter);
	}


	

	@Override
	protected void showNoResultView() {
		FrameLayout layout = (FrameLayout)emptyView.findViewById(R.id.framelayout);
		// The no-result view is placed inside this layout's frame rather than added by the base
		// class.
		layout.addView(noResultView);
	}
	
	@Override
	public void reloadData() {
        super.reloadData();
        CustomApplication.defaultTag = "MUpdataAppFragment";
	}
	
	@Override
	protected void markRefreshed() {
        super.markRefreshed();
    }
	
	@Override
	protected void onNetworkRestored() {
		showState(3);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The state views are built and attached here without calling the base onCreateView, and
		// emptyView is the whole view.
		initStateViews(inflater);
		contentLayout = (RelativeLayout)(emptyView.findViewById(R.id.update_rootlayout));
		
		if(progressView != null){
			showProgressView();
		}
		
		if(errorView != null){
			showErrorView();
		}
		
		if(noResultView != null){
			showNoResultView();
		}
		
		return emptyView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the formats exist before any count refresh.
		updateCountFormat = getString(R.string.update_num);
		ignoredCountFormat = getString(R.string.update_ingore_num);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater.inflate(R.layout.update_app_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		tabListener = new EmptyStateListener(this);
		tabGroup = (RadioGroup) emptyView.findViewById(R.id.main_radio);
		updateRadio = (RadioButton) emptyView.findViewById(R.id.radio_update);
		ignoredRadio = (RadioButton) emptyView.findViewById(R.id.radio_ignored);
		listView = (ListView) emptyView.findViewById(R.id.update_listview);
		updateCountView = (TextView) emptyView.findViewById(R.id.update_num);
		tabGroup.setOnCheckedChangeListener(this);
		// check calls onCheckedChanged only if the button was not already checked, so the explicit
		// call below applies the update-tab state in either case.
		tabGroup.check(R.id.radio_update);
		ignoredRadio
		.setTextColor(getResources().getColor(R.color.color_listitem_name_));

		setupAdapter();
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		onCheckedChanged(tabGroup, R.id.radio_update);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void showState(int state) {
		super.showState(state);
		
		// Whenever emptyView is not shown, any state change makes it visible and hides the list.
		if(this.emptyView != null) {
			if(!emptyView.isShown()) {
				emptyView.setVisibility(View.VISIBLE);
				if(listView != null)listView.setVisibility(View.GONE);
			}
		} 
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs drops the expanded row, because the adapter is rebuilt.
		selectedPosition = -1;
		switch(checkedId){
		case R.id.radio_update:
			setupAdapter();
			updateAdapter.setCategoryId(45);
			listCode = 44;
			updateRadio.setTextColor(getResources().getColor(R.color.white));
			ignoredRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));
			listMode = updateAdapter.setIgnoreMode(0);
			
			if(ignoredTabVisits != 0) {
				StatEvent clickevent = new StatEvent();
				clickevent.action = 43;
				TaskManager.getInstance().enqueue(clickevent);
			}
			if(noResultText != null)noResultText.setText(R.string.no_update_log);
			break;
		case R.id.radio_ignored:
			setupAdapter();
			if(noResultText != null)noResultText.setText(R.string.no_update_ingore);
			listCode = 47;
			updateAdapter.setCategoryId(48);
			updateRadio.setTextColor(getResources().getColor(
					R.color.color_listitem_name_));
			ignoredRadio.setTextColor(getResources().getColor(R.color.white));
			listMode = updateAdapter.setIgnoreMode(1);
			
			StatEvent clickevent = new StatEvent();
			clickevent.action = 46;
			TaskManager.getInstance().enqueue(clickevent);
			ignoredTabVisits++;	
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps in the ignored list do nothing.
		if (listMode == 0) {
			updateAdapter.getApp(position);
			if(position == selectedPosition){
				View sub = view.findViewById(R.id.update_operate_layout);
				if (null != sub) {
					sub.setVisibility(View.GONE);
				}
				updateAdapter.clearSelection();
				selectedPosition = -1;
			}else {
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				setupAdapter();
				if(listMode == 0){
					updateAdapter.setCategoryId(45);
				} else {
					updateAdapter.setCategoryId(48);
				}
				updateAdapter.toggleSelection(position,true);
				// Example: first 4, last 9, 20 rows; tapping row 9 scrolls to 5 so the expanded
				// panel stays in view, row 6 keeps 4, and the last row 19 scrolls to 19.
				if( position != updateAdapter.getCount() - 1 && first < updateAdapter.getCount()) {
					if(position == last && (first + 1) < updateAdapter.getCount())
					listView.setSelection(first + 1);
					else {
					listView.setSelection(first);
					}
				} else {
					listView.setSelection(position);
				}
				selectedPosition = position;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(updateAdapter != null){
			// The cursor is closed before the base teardown runs.
			updateAdapter.closeCursor();
		}
		super.onDestroy();
	}

}
