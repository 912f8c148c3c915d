/*
 * Shows a recommendation list whose header is a banner pager, and fills both through a chain of
 * numbered loader tasks. onActivityCreated starts task 2 (banners), and each onProgress case
 * starts the next one: 2 leads to 1 (editor's apps), and 1 leads to 4 (like counts). Case 4 shows
 * the list and sets hasMore, after which onScroll requests task 3 pages of the hot list, each
 * appended to loadedApps. execute does the network and JSON work for each tag, and onProgress
 * applies its result to the adapters. A java.util.Timer runs an auto-scroll task every 5 s;
 * pauseLoading, reloadData and touches on the pager cancel and replace that task.
 */
package com.uc.appstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.BannerPagerAdapter;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.Slider;
import com.uc.appstore.model2.AppClassifyMode;
import com.uc.appstore.model2.AppListMode;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.ui.BaseActivity;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.widget.CustomGallery;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.ui.widget.TouchStateListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendationFragment extends BaseDetailFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private BannerPagerAdapter galleryAdapter;

	/**
	 * Banners from task 2; onItemClick reads them by gallery position.
	 */
	private List<Slider> galleryItems;

	private UpdateAdapter recommendAdapter;

	private SelectionListener scrollCallback;

	private View headerView;

	/**
	 * Every row the list shows, in order: the recommended batch first, then each hot-list page
	 * appended after it.
	 */
	private List<AppDetails> loadedApps = new ArrayList<AppDetails>();

	private ListView listView;

	private int lastVisibleIndex;

	/**
	 * onScroll only tests this for null or empty, so the initial non-empty value lets the first
	 * page request go out before any response sets it.
	 */
	private String nextPageUrl = "url";

	/**
	 * Also guards requests: onScroll clears it before starting task 3 and onProgress sets it
	 * again, so only one page fetch runs at a time.
	 */
	private boolean hasMore = false;

	/**
	 * Page number put into the hot-list request; it is incremented after each page arrives and
	 * reset to 1 in onNetworkRestored.
	 */
	private int currentPage = 1;

	private View footerView;

	/**
	 * One row per recommended app holding the app id, then the app type; task 4 sends it to fetch
	 * like counts.
	 */
	private String appTable[][];

	/**
	 * Latest recommended batch; the like counts from task 4 are matched to it by index.
	 */
	private List<AppDetails> apps;

	MViewPager recommendPager;

	Timer timer;

	AutoScrollTask autoScrollTask;

	Handler handler = new Handler();

	Handler scrollHandler = new PagerAutoScrollHandler(this);

	/**
	 * The casts assume the activity is a BaseActivity hosted inside a MainTabActivity; any other
	 * host throws ClassCastException.
	 */
	private void showContentAndMenu() {
		((MainTabActivity) getActivity().getParent()).showContent();
		((BaseActivity) getActivity()).enableMenu();
	}

	@Override
	public void pauseLoading() {
		super.pauseLoading();
		// Only the task is cancelled; the timer stays alive so reloadData can schedule a new task
		// on it.
		if (autoScrollTask != null)
			autoScrollTask.cancel();

	}

	@Override
	public void reloadData() {
		super.reloadData();

		CustomApplication.defaultTag = "HRecommendationFragment";

		// A cancelled TimerTask cannot be scheduled again (Timer throws IllegalStateException), so
		// each restart creates a new AutoScrollTask. It first runs after 5 s, then every 5 s.
		if (autoScrollTask != null) autoScrollTask.cancel();
		if (timer == null) {
			timer = new Timer();
			autoScrollTask = new AutoScrollTask(this);
			timer.schedule(autoScrollTask, 5000L, 5000L);
		} else {
			autoScrollTask = new AutoScrollTask(this);
			timer.schedule(autoScrollTask, 5000L, 5000L);
		}
	}

	@Override
	protected void onNetworkRestored() {
		// Resets to a fresh state and reruns the chain from task 2, so the list is rebuilt from
		// the start rather than appended to.
		currentPage = 1;
		initImageLoader();
		if (galleryItems != null)
			galleryItems.clear();
		if (loadedApps != null)
			loadedApps.clear();
		if (apps != null)
			apps.clear();
		imageLoader.setTaskType(2);
		imageLoader.start();

	}

	@Override
	public Object execute(int taskTag, Object... params) throws IOException,
			JSONException {
		AppApi appApi = new AppApi();
		switch (taskTag) {
		case 2: // slider
			return AppApi.getSlider();
		case 3: // next page of the hottest list
			// The page number replaces the <PAGE> token; for example, currentPage 2 gives a path
			// ending in p2.json.
			int size = 20;
			int page = currentPage;
			String url = "http://m.appstore.example/apk/api/1/editor/hotest/p<PAGE>.json"
					.replace("<SIZE>", String.valueOf(size))
					.replace("<PAGE>", String.valueOf(page));

			String response = new ApiRequest(url).fetch();
			Object jsonResult = AppListMode.parse(response);

			return jsonResult;
		case 4: // like counts for the loaded apps
			return AppApi.setLikeDetail(appTable);
		// Builds an AppClassifyMode from the response's code and data.apps array, one AppDetails
		// per element, but returns only the app list.
		case 1: // editor's recommended apps
			AppClassifyMode result;
			url = "http://m.appstore.example/apk/api/1/editor/recommended.json";
			response = new ApiRequest(url).fetch();

			result = new AppClassifyMode();
			JSONObject obj = new JSONObject(response);
			result.setCode(obj.optString("code"));
			List<AppDetails> mAppList = new ArrayList<AppDetails>();
			JSONObject dataObject = obj.optJSONObject("data");
			JSONArray jsonArray = dataObject.optJSONArray("apps");
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.optJSONObject(i);
				AppDetails appDetails = new AppDetails();
				appDetails.populateFromJson(jsonObject);
				mAppList.add(appDetails);
			}
			result.setData(mAppList);
			return result.getData();
		default:
			break;
		}
		return null;
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater
				.inflate(R.layout.recommendation_fragment, null);
	}

	@Override
	public void onError(int taskTag, String errorMsg) {
		super.onError(taskTag, errorMsg);
		showContentAndMenu();
	}

	@Override
	public void onProgress(int taskTag, Object... params)
	{
		// Each case casts params[1] to the type that execute returns for the same tag.
		Object result = params[1];
		switch (taskTag) {
		case 1:
			// Drops the loading footer if one is attached.
			if (listView.getFooterViewsCount() > 0)
				listView.removeFooterView(footerView);
			apps = (List<AppDetails>) result;
			appTable = new String[apps.size()][2];
			for (int j = 0; j < apps.size(); j++) {
				appTable[j][0] = apps.get(j).getAppId();
				appTable[j][1] = apps.get(j).getAppType();
			}
			initImageLoader();
			imageLoader.setTaskType(4);
			imageLoader.start();
			break;
		case 2:
			galleryItems = (List<Slider>) result;

			String[] gallaryImg = new String[galleryItems.size()];
			for (int i = 0; i < galleryItems.size(); i++) {
				gallaryImg[i] = galleryItems.get(i).getSlideImg();
			}

			if (galleryItems != null && galleryItems.size() != 0) {
				galleryAdapter.setBanners(galleryItems);

				recommendPager.setVisibility(View.GONE);
				galleryAdapter.notifyDataSetChanged();
				recommendPager.setVisibility(View.VISIBLE);
			}
			// Stops the running loader before reusing it for task 1.
			imageLoader.cancel();
			initImageLoader();
			imageLoader.setTaskType(1);
			imageLoader.start();
			break;
		case 4:
			LikeDetailMode likeDetailResult = (LikeDetailMode) result;
			hasMore = true;
			// The count string is a bracketed comma list; for example, "[3,5,0]" becomes
			// {"3","5","0"}. Entry i goes to apps[i], so the order must match appTable.
			String[] dings = likeDetailResult.getDing()
					.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
			for (int i = 0; i < apps.size(); i++) {
				apps.get(i).setDing(dings[i]);
			}
			loadedApps.addAll(apps);
			if (loadedApps != null && loadedApps.size() != 0) {
				recommendAdapter.setApps(loadedApps);
				listView.setVisibility(View.GONE);
				recommendAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}
			showState(3);
			showContentAndMenu();
			break;
		case 3:
			if (listView.getFooterViewsCount() > 0)
				listView.removeFooterView(footerView);
			AppListMode applist = (AppListMode) result;

			nextPageUrl = applist.getMoreURL();
			List<AppDetails> mApps = applist.getData();
			hasMore = true;
			loadedApps.addAll(mApps);
			if (loadedApps != null && loadedApps.size() != 0) {
				recommendAdapter.setApps(loadedApps);
				listView.setVisibility(View.GONE);
				recommendAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				showState(3);
			}
			// The next scroll to the bottom asks for the following page.
			currentPage++;
			break;
		}
	}

	@Override
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
		// The host activity must implement SelectionListener; it receives scroll and selection
		// callbacks from the pager, the banner adapter and this list.
		scrollCallback = (SelectionListener) getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);

		headerView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.recommendation_gallery, null);
		recommendPager = (MViewPager) headerView
				.findViewById(R.id.recommend_pager);

		listView = (ListView) getActivity().findViewById(R.id.listView1);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_progressbar_latest, null);

		// The footer is added before setAdapter and removed right after. This makes the list wrap
		// its adapter for headers and footers, so onScroll can add the footer later on older
		// platforms.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		this.recommendAdapter = new UpdateAdapter(this.getActivity(), listView,
				"HRecommendationFragment");
		recommendAdapter.setCategoryId(5);
		listView.setAdapter(recommendAdapter);
		// Shares the list adapter with the base class.
		adapter = recommendAdapter;
		listView.removeFooterView(footerView);
		listView.setOnScrollListener(this);

		recommendPager.setScrollListener(scrollCallback);
		recommendPager.setTouchStateListener(pagerListener);
		galleryAdapter = new BannerPagerAdapter(getActivity());
		recommendPager.setAdapter(galleryAdapter);
		galleryAdapter.setAdapterListener(scrollCallback);
		galleryAdapter.setPagerListener(pagerListener);
		recommendPager.setCurrentItem(4);

		listView.setOnItemClickListener(this);

		// Only the first call creates the timer; reloadData handles later restarts.
		if (timer == null) {
			timer = new Timer();
			autoScrollTask = new AutoScrollTask(this);
			timer.schedule(autoScrollTask, 5000L, 5000L);
		}

		imageLoader.setTaskType(2);
		imageLoader.start();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * On touch, the listener cancels the task; on release, it schedules a fresh one, restarting
	 * the 5 s countdown.
	 */
	TouchStateListener pagerListener = new RecommendationPagerListener(this);

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (parent instanceof CustomGallery) {
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			Bundle data = new Bundle();
			data.putString("key_type", "key_type_grallery");
			data.putString("grallery_detail_url", galleryItems.get(position)
					.getToppicUrl());
			intent.putExtras(data);
			startActivity(intent);
		} else if (position > 0 && position <= recommendAdapter.getCount()) {
			AppDetails item = recommendAdapter.getApp(position - 1);
			if (item != null) {
				StatEvent stat = new StatEvent();
				stat.action = 4;
				stat.id = item.getAppId();
				stat.value = item.getAppType();
				// Queues a click stat (action 4) with the app id and type before opening the
				// details screen.
				taskManager.enqueue(stat);
			}
			CustomApplication.appSecret = "";

			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			Bundle data = new Bundle();
			data.putString("key_type", "key_type_common");
			data.putSerializable("key_details", item);
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.recommend_pager:
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// The sum equals view.getCount() once the last row is on screen; for example, first 15
		// plus 6 visible with 21 items.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		if (view.getCount() == lastVisibleIndex && hasMore && nextPageUrl != null && !""
				.equals(nextPageUrl)) {
			// Cleared before the fetch so that further scroll events during it do not start
			// another request.
			hasMore = false;
			listView.addFooterView(footerView);
			// Keeps the new footer spinner in view.
			listView.setSelection(view.getCount() - 1);
			initImageLoader();
			imageLoader.setTaskType(3);
			imageLoader.start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Once scrolling stops, reports false to the host's onSelectedChanged.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollCallback.onSelectedChanged(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer's thread would otherwise keep running and hold this fragment.
		if (timer != null)
			timer.cancel();
	}
}
