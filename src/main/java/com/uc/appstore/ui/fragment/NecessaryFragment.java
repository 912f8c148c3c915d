/*
 * Shows two curated app lists, "soft" apps and games, behind a radio group that shares one
 * ListView and one UpdateAdapter. Each tab keeps its own apps, category names, category start
 * offsets and scroll position, so switching tabs rebinds the adapter from that cache instead of
 * refetching. The soft list is fetched in this fragment's own execute and onProgress (task type 0,
 * started on imageLoader). The game list is started on loader with task type 1, the type
 * GameListCallback handles. A loading flag per tab stops a second load of that tab while one is
 * running.
 */
package com.uc.appstore.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.uc.appstore.R;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.CategoryAppsMode;
import com.uc.appstore.ui.DetailsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class NecessaryFragment extends BaseDetailFragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	UpdateAdapter necessaryAdapter;
	ListView listView;
	RadioGroup radioGroup;

	/**
	 * True from the soft request in execute until onProgress finishes or onError runs.
	 * onCheckedChanged checks it so it doesn't start a second soft load.
	 */
	private boolean softLoading = false;
	/**
	 * Only the first game load resets the list to the top.
	 */
	private boolean firstGameLoad = true;

	private static final int LOAD_SOFT = 0;

	boolean gameLoading = false;

	private List<AppDetails> installApps = new ArrayList<AppDetails>();
	List<AppDetails> gameApps = new ArrayList<AppDetails>();

	private List<String> installCategories = new ArrayList<String>();
	List<String> gameCategories = new ArrayList<String>();

	/**
	 * Start index of each category within the matching apps list, kept parallel to the categories
	 * list and handed to the adapter through fillValueMap.
	 */
	private List<Integer> installCategoryOffsets = new ArrayList<Integer>();
	List<Integer> gameCategoryOffsets = new ArrayList<Integer>();

	/**
	 * First visible row of each tab, written by onScroll and restored with setSelection when that
	 * tab is rebound.
	 */
	int gameScrollPosition;
	private int installScrollPosition;
	/**
	 * itemType and currentType are set on each tab switch and sent with the stat event in
	 * onItemClick.
	 */
	private int itemType;
	private String currentType = "soft";

	private RadioButton installRadio;
	private RadioButton gameRadio;

	/**
	 * Counts game-tab selections; a nonzero count enables the soft-tab stat event.
	 */
	private int statClickCount = 0;

	/**
	 * Both state views are added to the framelayout inside emptyView, so initStateViews must have
	 * inflated emptyView first.
	 */
	@Override
	protected void showNoResultView() {
		((FrameLayout) emptyView.findViewById(R.id.framelayout)).addView(noResultView);
	}

	@Override
	protected void showErrorView() {
		((FrameLayout) emptyView.findViewById(R.id.framelayout)).addView(errorView);
	}

	@Override
	public void reloadData() {
		super.reloadData();
		CustomApplication.defaultTag = "HNecessaryFragment";
	}
	
	@Override
	protected void markRefreshed() {
		super.markRefreshed();
		// Views are looked up on the activity, so the fragment's layout must already be attached
		// when this runs.
		listView = (ListView) getActivity().findViewById(R.id.necessary_listview);
		radioGroup = (RadioGroup) getActivity().findViewById(R.id.necessary_radio);
		installRadio = (RadioButton) getActivity().findViewById(R.id.radio_necessary_install);
		gameRadio = (RadioButton) getActivity().findViewById(R.id.radio_necessary_game);
		listView.setAdapter(necessaryAdapter);
		// necessaryAdapter is also stored in the base-class field adapter.
		necessaryAdapter = new UpdateAdapter(getActivity(), listView, "HNecessaryFragment");
		necessaryAdapter.setCategoryId(9);
		listView.setAdapter(necessaryAdapter);
		adapter = necessaryAdapter;

		// Kept invisible until a list is first bound by onProgress or onCheckedChanged.
		listView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// The listener is registered before check, so selecting the install tab goes through
		// onCheckedChanged. That sets the adapter category, itemType and the button colours.
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.radio_necessary_install);
		getActivity().findViewById(R.id.Progressbar_a);
		// Starts the first soft load (task type 0) right away.
		imageLoader.setTaskType(0);
		imageLoader.start();
		// GameListCallback handles the game-tab task type 1 and writes its results back into this
		// fragment.
		callback = new GameListCallback(this);
	}
	
	@Override
	protected void onNetworkRestored() {
		// Only the checked tab is cleared and reloaded; the other tab's cache is left as it is.
		int currentId = radioGroup.getCheckedRadioButtonId();
		switch (currentId) {
		case R.id.radio_necessary_install:
			clearSoftData();
			// The old task was cancelled in clearSoftData before the loader is set up again and
			// started.
			initImageLoader();
			imageLoader.setTaskType(0);
			imageLoader.start();
			break;

		case R.id.radio_necessary_game:
			clearGameData();
			initLoader();
			loader.setTaskType(1);
			loader.start();
			break;
		}
	}

	/**
	 * Empties the soft cache and rewinds its scroll position, so the next onProgress builds
	 * offsets and categories from empty lists. The list is hidden around notifyDataSetChanged
	 * while the adapter refreshes.
	 */
	private void clearSoftData() {
		if (installApps != null) {
			installApps.clear();
		}
		if (installCategories != null) {
			installCategories.clear();
		}
		if (installCategoryOffsets != null) {
			installCategoryOffsets.clear();
		}
		if (necessaryAdapter != null) {
			listView.setVisibility(View.GONE);
			necessaryAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
		installScrollPosition = 0;
		imageLoader.cancel();
	}
	
	/**
	 * Same reset for the game tab, cancelling loader instead of imageLoader.
	 */
	private void clearGameData() {
		if (gameApps != null) {
			gameApps.clear();
		}
		if (gameCategories != null) {
			gameCategories.clear();
		}
		if (gameCategoryOffsets != null) {
			gameCategoryOffsets.clear();
		}
		if (necessaryAdapter != null) {
			listView.setVisibility(View.GONE);
			necessaryAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
		gameScrollPosition = 0;
		loader.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initStateViews inflates necessary_fragment into emptyView, which is the view returned.
		// Each state view that exists is then added to its framelayout.
		initStateViews(inflater);
		contentLayout = (RelativeLayout) emptyView.findViewById(R.id.necessary_rootlayout);
		if (null != progressView) {
			showProgressView();
		}
		if (null != errorView) {
			showErrorView();
		}

		if (null != noResultView) {
			showNoResultView();
		}
		return emptyView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The progress view is made visible before the base class runs, so it shows while the
		// first load is pending.
		progressView.setVisibility(View.VISIBLE);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void showState(int state) {
		super.showState(state);
		// After the base class applies the state, this returns unchanged if emptyView is missing
		// or already shown. Otherwise it makes emptyView visible and hides the list.
		if (emptyView == null || emptyView.isShown()) {
			return;
		}
		emptyView.setVisibility(View.VISIBLE);
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public Object execute(int taskType, Object... paramArrayOfObject) throws IOException, JSONException {
		AppApi appApi = new AppApi();

		CategoryAppsMode localObject = null;

		// Only LOAD_SOFT does any work; it falls through to the empty default, and every other
		// type returns null.
		switch (taskType) {
		case LOAD_SOFT:
			softLoading = true;
			// The placeholder in the URL template is replaced by "soft"; GameListCallback uses the
			// same template with "game".
			String str = "http://m.appstore.example/apk/api/1/editor/essential/[soft|game].json".replace("[soft|game]", "soft");
			ApiRequest localApiRequest = new ApiRequest(str);
			localObject = CategoryAppsMode.parse(localApiRequest.fetch());
		default:

		}

		return localObject;
	}

	@Override
	public void onProgress(int taskType, Object... results) {
		switch (taskType) {
		case LOAD_SOFT:
			showState(3);
			List<AppDetails> localSoftList = new ArrayList<AppDetails>();
			int j = 0;
			// results[1] holds the parsed CategoryAppsMode.
			Object localObject = ((CategoryAppsMode) results[1]).getAppsByCategory();
			Set<Map.Entry<String, List<AppDetails>>> localObjectEntry = ((Map) localObject).entrySet();
			Iterator<Map.Entry<String, List<AppDetails>>> iter = localObjectEntry.iterator();

			for (;;) {
				String categoryName;
				Map.Entry<String, List<AppDetails>> localEntry;
				if (!iter.hasNext()) {
					installApps.addAll(localSoftList);
					softLoading = false;
					// The adapter is updated only when the install tab is still checked. Otherwise
					// the cached installApps are bound later in onCheckedChanged.
					if (R.id.radio_necessary_install == radioGroup.getCheckedRadioButtonId()) {
						this.necessaryAdapter.fillValueMap(installCategoryOffsets, installCategories);
						this.necessaryAdapter.setApps(localSoftList);
						// The list is hidden during the refresh, and the saved scroll position is
						// restored before it is shown again.
						listView.setVisibility(View.GONE);
						this.necessaryAdapter.notifyDataSetChanged();
						listView.setSelection(installScrollPosition);
						listView.setVisibility(View.VISIBLE);
					}		
					break;
				}
				
				localEntry = iter.next();
				// A category's offset is the list size before its apps are added, so categories of
				// 4 and 2 apps give offsets [0, 4] and a 6-item list.
				installCategoryOffsets.add(Integer.valueOf(j));
				categoryName = localEntry.getKey();
				installCategories.add(categoryName);
				localSoftList.addAll(localEntry.getValue());
				j = localSoftList.size();
			}

		default:

		}
	}

	@Override
	public void onError(int taskType, String errorMsg) {
		super.onError(taskType, errorMsg);
		// Clears softLoading so the next visit to the install tab can start the load again.
		softLoading = false;
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater.inflate(R.layout.necessary_fragment, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		necessaryAdapter.setChecked(false);

		switch (checkedId) {
		case R.id.radio_necessary_install:
			necessaryAdapter.setCategoryId(9);
			// Category 9 and item type 8 mark the soft tab; the game tab uses 12 and 11.
			itemType = 8;
			
			currentType = "soft";
			
			installRadio.setTextColor(getResources().getColor(R.color.white));
			gameRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));
			// While the error view is visible, only the colours and types change: there is no
			// state change, load or stat event.
			if (errorView.isShown()) {
				return;
			}
			if (!softLoading) {
				showState(3);
			} else {
				showState(1);
			}
			
			// There are three cases. With no cached apps and no load running, a new load starts.
			// Cached apps are rebound with their offsets and scroll position. A load in progress
			// leaves binding to onProgress.
			if (installApps.size() == 0 && !softLoading) {
				showState(1);
				imageLoader.cancel();
				initImageLoader();
				imageLoader.setTaskType(0);
				imageLoader.start();
			} else if (installApps.size() != 0 && !softLoading) {
				necessaryAdapter.setApps(installApps);
				necessaryAdapter.fillValueMap(installCategoryOffsets, installCategories);
				listView.setVisibility(View.GONE);
				necessaryAdapter.notifyDataSetChanged();
				listView.setSelection(installScrollPosition);
				showState(3);
				listView.setVisibility(View.VISIBLE);
			}
			// the soft tab is only reported after the game tab has been opened once
			if (statClickCount != 0) {
				StatEvent event = new StatEvent();
				event.action = 7;
				taskManager.enqueue(event);
			}
									
			break;

		case R.id.radio_necessary_game:
			necessaryAdapter.setCategoryId(12);
			itemType = 11;
			currentType = "game";
			installRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));
			gameRadio.setTextColor(getResources().getColor(R.color.white));
			if (errorView.isShown()) {
				return;
			}
			if (!gameLoading) {
				showState(3);
			} else {
				showState(1);
			}
			// Same three cases as the soft tab. Before a fresh game load, the list stays invisible
			// behind the progress view until GameListCallback binds it.
			if (gameApps.size() == 0 && !gameLoading) {
				showState(1);
				loader.cancel();
				initLoader();
				progressView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				loader.setTaskType(1);
				loader.start();
				if (firstGameLoad) {
					listView.setSelection(0);
					firstGameLoad = false;
				}
			} else if (gameApps.size() != 0 && !gameLoading) {
				necessaryAdapter.setApps(gameApps);
				necessaryAdapter.fillValueMap(gameCategoryOffsets, gameCategories);
				listView.setVisibility(View.GONE);
				necessaryAdapter.notifyDataSetChanged();
				listView.setSelection(gameScrollPosition);
				showState(3);
				listView.setVisibility(View.VISIBLE);
			}

			// Every game-tab selection that passes the error check enqueues action 10 and
			// increments statClickCount.
			StatEvent event = new StatEvent();
			event.action = 10;
			taskManager.enqueue(event);
			statClickCount++;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The stat event carries the tab's itemType as its action and currentType as its value.
		AppDetails app = necessaryAdapter.getApp(position);
		if (app != null) {
			StatEvent event = new StatEvent();
			event.action = itemType;
			event.id = app.getAppId();
			event.value = currentType;
			taskManager.enqueue(event);
		}
		CustomApplication.appSecret = "";
		// The position is checked against the adapter's count before the chosen AppDetails is
		// passed to DetailsActivity as a serializable extra.
		if (position < this.necessaryAdapter.getCount()) {
			AppDetails appDetails = this.necessaryAdapter.getApp(position);
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("key_type", "key_type_common");
			bundle.putSerializable("key_details", appDetails);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Stores the first visible row for whichever tab is checked, for later setSelection calls.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radio_necessary_install:
			installScrollPosition = firstVisibleItem;
			break;

		case R.id.radio_necessary_game:
			gameScrollPosition = firstVisibleItem;
			break;
		}
	}
}
