/*
 * Lists the newest apps under two tabs, software and game, that share one ListView and one
 * UpdateAdapter; the checked radio button decides whether the adapter shows softwareItems or
 * gameItems. A software page loads in two steps through imageLoader. Task type 0 fetches the page,
 * then onProgress builds likeDetailPairs and starts task type 2 for the like counts. Only after
 * those are merged is the page appended and softwarePage advanced. The game tab loads through
 * loader with task type 1. Each tab keeps its own scroll position, and reaching the list end
 * requests another page when a more URL is present and canLoadMore allows it.
 */
package com.uc.appstore.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.uc.appstore.R;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.BaseResponse;
import com.uc.appstore.model2.LatestAppsMode;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.ui.DetailsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 最新Fragment
 */
public final class LatestFragment extends BaseDetailFragment implements
		OnItemClickListener, OnCheckedChangeListener {
	UpdateAdapter updateAdapter;
	ListView listView;
	/**
	 * True from the start of a software page request until its like counts are merged or a request
	 * fails. While set, a tab switch does not start a second load.
	 */
	private boolean softwareLoading = false;
	RadioGroup radioGroup;
	private LatestAppsMode latestAppsMode;
	LatestAppsMode gameAppsMode;
	private String softwareMoreUrl;
	String gameMoreUrl;
	List softwareItems = new ArrayList();
	List gameItems = new ArrayList();
	private RadioButton softwareRadio;
	private RadioButton gameRadio;
	boolean gameLoading = false;

	/**
	 * Next software page to request; it starts at 1 and advances only after a page's like counts
	 * are merged.
	 */
	private int softwarePage = 1;
	int gamePage = 1;
	int pageSize = 20;
	View footerView;
	/**
	 * Cleared when a bottom-of-list load starts so that repeated scroll callbacks do not start
	 * another; set again when software like counts are merged.
	 */
	boolean canLoadMore = true;
	private int softwareScrollPos;
	int gameScrollPos;

	private List<AppDetails> latestAppItems;
	/**
	 * One row per app of the latest software page, holding the app id and then the app type;
	 * execute sends it for task type 2.
	 */
	String[][] likeDetailPairs;
	String[][] pairs;
	private int lastVisibleEnd;

	List<AppDetails> gamePageItems;
	private boolean firstGameLoad = true;

	/**
	 * Counts game tab selections; the software tab stat event is sent only once this is non-zero.
	 */
	int gameSwitchCount = 0;
	private int statType;

	/**
	 * 无结果时显示View
	 */
	@Override
	protected final void showNoResultView() {
		// ViewGroup.addView throws if noResultView already has a parent, so this may run only once
		// for a given view.
		FrameLayout containerLayout = (FrameLayout) emptyView
				.findViewById(R.id.framelayout);
		containerLayout.addView(noResultView);
	}

	/**
	 * 出错时显示View
	 */
	@Override
	protected final void showErrorView() {
		FrameLayout containerLayout = (FrameLayout) emptyView
				.findViewById(R.id.framelayout);
		containerLayout.addView(errorView);
	}

	public final void reloadData() {
		super.reloadData();
		CustomApplication.defaultTag = "HLastestFragment";
	}

	protected final void markRefreshed() {
		super.markRefreshed();
		// These views are looked up in the activity, not in emptyView, so they must already be
		// attached when this runs.
		listView = (ListView) getActivity().findViewById(R.id.update_listview);
		radioGroup = (RadioGroup) getActivity().findViewById(R.id.main_radio);
		softwareRadio = (RadioButton) getActivity().findViewById(R.id.radio_software);
		gameRadio = (RadioButton) getActivity().findViewById(R.id.radio_game);
		updateAdapter = new UpdateAdapter(getActivity(), listView,
				"HLastestFragment");
		updateAdapter.setCategoryId(16);
		listView.setAdapter(updateAdapter);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_progressbar_latest, null);
		// On older Android versions a ListView accepts footers added after setAdapter only if one
		// was added before it; this add, set and remove order keeps the later addFooterView calls
		// in onScroll working.
		listView.addFooterView(footerView);
		listView.setAdapter(updateAdapter);
		this.adapter = updateAdapter;
		listView.removeFooterView(footerView);
		listView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		// The listener is registered first so that, if this changes the selection,
		// onCheckedChanged runs and starts the first software load.
		radioGroup.check(R.id.radio_software);
		int colorGrey = getResources().getColor(R.color.color_listitem_name_);
		gameRadio.setTextColor(colorGrey);
		callback = new SoftListCallback(this);
	}

	protected final void onNetworkRestored() {

		// Only the checked tab is reset: its rows are cleared, its page and scroll position return
		// to the start, and its own loader is restarted.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radio_software:
			if (softwareItems != null) {
				softwareItems.clear();
			}
			if (updateAdapter != null) {
				listView.setVisibility(View.GONE);
				updateAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}

			softwareScrollPos = 0;
			softwarePage = 1;
			imageLoader.cancel();
			initImageLoader();
			imageLoader.setTaskType(0);
			imageLoader.start();
			break;
		case R.id.radio_game:
			if (gameItems != null) {
				gameItems.clear();
			}
			if (gameAppsMode != null) {
				gameAppsMode = null;
			}
			if (updateAdapter != null) {
				listView.setVisibility(View.GONE);
				updateAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}

			gameScrollPos = 0;
			gamePage = 1;
			loader.cancel();
			initLoader();
			loader.setTaskType(1);
			loader.start();
			break;
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflates latest_fragment as emptyView, then attaches each state view that exists; the
		// error and no-result views go into the framelayout through the overrides above.
		initStateViews(inflater);

		contentLayout = (RelativeLayout) emptyView
				.findViewById(R.id.latest_rootlayout);
		// state view
		if (progressView != null)
			showProgressView();
		if (errorView != null)
			showErrorView();
		if (noResultView != null)
			showNoResultView();
		return emptyView;

	}

	public final Object execute(int requestType, Object... params)
			throws IOException, JSONException {
		BaseResponse responseModel = null;
		new AppApi();
		// Type 0 marks software as loading and fetches page softwarePage with pageSize entries;
		// type 2 posts likeDetailPairs from the last page; any other type returns null.
		switch (requestType) {
		case 0:
			softwareLoading = true;
			responseModel = AppApi.getLastestSoft(0, softwarePage,
					pageSize);
			break;
		case 2:
			responseModel = AppApi.setLikeDetail(likeDetailPairs);
			break;
		}
		return responseModel;
	}

	public final void onError(int requestType, String errorInfo) {
		super.onError(requestType, errorInfo);
		softwareLoading = false;

	}

	@Override
	protected final void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater.inflate(R.layout.latest_fragment, null);
	}

	public final void onProgress(int requestType, Object... params) {
		LikeDetailMode likeDetailMode = null;
		String[] listLikeDetail = null;
		switch (requestType) {
		case 0:
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
			latestAppsMode = (LatestAppsMode) params[1];
			softwareMoreUrl = latestAppsMode.getMoreURL();
			latestAppItems = latestAppsMode.getData();
			// Example: a page of 3 apps gives a 3 by 2 array such as {{id0, type0}, {id1, type1},
			// {id2, type2}}, which the type 2 request then sends.
			likeDetailPairs = new String[latestAppItems.size()][2];
			for (int i = 0; i < latestAppItems.size(); i++) {
				likeDetailPairs[i][0] = latestAppItems.get(i).getAppId();
				likeDetailPairs[i][1] = latestAppItems.get(i).getAppType();
			}
			initImageLoader();
			imageLoader.setTaskType(2);
			imageLoader.start();
			break;
		case 2:
			showState(3);
			likeDetailMode = (LikeDetailMode) params[1];
			// Like counts arrive as one bracketed, comma-separated string and are matched to apps
			// by index; for example "[5,12,0]" gives 5, 12 and 0 to apps 0, 1 and 2. The string
			// must hold at least one entry per app.
			listLikeDetail = likeDetailMode.getDing().replaceAll("\\[", "")
					.replaceAll("\\]", "").split(",");
			canLoadMore = true;
			for (int i = 0; i < latestAppItems.size(); i++) {
				latestAppItems.get(i).setDing(listLikeDetail[i]);
			}
			softwareItems.addAll(latestAppItems);
			// The page is always appended, but the adapter is refreshed only if the software tab
			// is still checked; otherwise the rows appear when the user switches back.
			if (null != softwareItems && softwareItems.size() != 0
					&& R.id.radio_software == radioGroup
							.getCheckedRadioButtonId()) {
				updateAdapter.setApps(softwareItems);
				listView.setVisibility(View.GONE);
				updateAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				listView.setSelection(softwareScrollPos);
			}
			softwarePage++;
			softwareLoading = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 显示进度条
	 */
	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示State
	 */
	@Override
	protected final void showState(final int state) {
		super.showState(state);
		if (emptyView != null && !emptyView.isShown()) {
			if (listView != null)
				listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public final void onCheckedChanged(RadioGroup radioGroup, int itemId) {
		updateAdapter.setChecked(false);
		switch (itemId) {
		case R.id.radio_software:
			statType = 15;
			updateAdapter.setCategoryId(16);
			softwareRadio.setTextColor(getResources().getColor(R.color.white));
			gameRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));

			// While errorView is showing, neither tab loads or refreshes and no stat event is
			// sent.
			if (!errorView.isShown()) {
				// An empty tab with no load running starts one, and a filled tab just swaps the
				// adapter rows and restores its scroll position; while a load runs, the list is
				// left as it is.
				if (softwareItems.size() == 0 && !softwareLoading) {
					showState(1);
					imageLoader.cancel();
					initImageLoader();
					listView.setVisibility(View.INVISIBLE);
					imageLoader.setTaskType(0);
					imageLoader.start();
				} else if (0 != softwareItems.size() && !softwareLoading) {
					updateAdapter.setApps(softwareItems);
					listView.setVisibility(View.GONE);
					updateAdapter.notifyDataSetChanged();
					listView.setSelection(softwareScrollPos);
					showState(3);
					listView.setVisibility(View.VISIBLE);
				}
				if (gameSwitchCount != 0) {
					StatEvent statEventModel = new StatEvent();
					statEventModel.action = 14;
					taskManager.enqueue(statEventModel);
				}

			}
			break;
		case R.id.radio_game:
			statType = 18;
			updateAdapter.setCategoryId(19);
			softwareRadio.setTextColor(getResources()
					.getColor(R.color.color_listitem_name_));
			gameRadio.setTextColor(getResources().getColor(R.color.white));

			if (!errorView.isShown()) {
				if (gameItems.size() == 0 && !gameLoading) {
					showState(1);
					listView.setVisibility(View.INVISIBLE);
					loader.cancel();
					initLoader();
					loader.setTaskType(1);
					loader.start();
					if (firstGameLoad) {
						listView.setSelection(0);
						firstGameLoad = false;
					}
				} else if (0 != gameItems.size() && !gameLoading) {
					updateAdapter.setApps(gameItems);
					listView.setVisibility(View.GONE);
					updateAdapter.notifyDataSetChanged();
					listView.setSelection(gameScrollPos);
					showState(3);
					listView.setVisibility(View.VISIBLE);
				}
				StatEvent statEventModel = new StatEvent();
				statEventModel.action = 17;
				taskManager.enqueue(statEventModel);
				gameSwitchCount++;
			}
			break;
		}
	}

	public final void onItemClick(AdapterView adapterView, View listItemView,
			int position, long id) {
		Bundle bundle = null;
		Intent intent = null;
		AppDetails app = null;
		app = updateAdapter.getApp(position);
		if (app != null) {
			StatEvent statEventModel = new StatEvent();
			statEventModel.action = statType;
			statEventModel.id = app.getAppId();
			taskManager.enqueue(statEventModel);
		}
		CustomApplication.appSecret = "";
		// Skips positions outside the adapter, such as the footer: with 20 apps the footer sits at
		// position 20, and 20 < 20 fails.
		if (position < updateAdapter.getCount()) {
			app = updateAdapter.getApp(position);
			intent = new Intent(getActivity(), DetailsActivity.class);
			bundle = new Bundle();
			bundle.putString("key_type", "key_type_common");
			bundle.putSerializable("key_details", app);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Example: a first item of 15 with 5 visible gives 20; with a view count of 20 the end is
		// reached and another page is requested.
		lastVisibleEnd = firstVisibleItem + visibleItemCount;
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radio_software:
			softwareScrollPos = firstVisibleItem;
			break;
		case R.id.radio_game:
			gameScrollPos = firstVisibleItem;
			break;
		}
		// The footer added here raises the view count by one and canLoadMore is cleared, so later
		// scroll callbacks start no further request until the page is merged.
		if (view.getCount() == lastVisibleEnd && canLoadMore) {

			if (softwareMoreUrl != null && !"".equals(softwareMoreUrl)
					&& R.id.radio_software == radioGroup
							.getCheckedRadioButtonId()) {
				canLoadMore = false;
				listView.addFooterView(footerView);
				listView.setSelection(view.getCount() - 1);
				initImageLoader();
				imageLoader.setTaskType(0);
				imageLoader.start();
			} else if (gameMoreUrl != null && !"".equals(gameMoreUrl)
					&& R.id.radio_game == radioGroup.getCheckedRadioButtonId()) {
				canLoadMore = false;
				listView.addFooterView(footerView);
				listView.setSelection(view.getCount() - 1);
				initLoader();
				loader.setTaskType(1);
				loader.start();
			}
		}

	}
}
