/*
 * Runs an app search screen with two views: a cloud of suggested keywords that the more button or
 * a shake switches between lists, and a paged result list. A search from the icon, the Enter key
 * or a keyword tap resets the paging fields and starts task 0. Its page result starts task 2,
 * which fetches like counts for that page, merges them and appends the page to the adapter.
 * Scrolling to the end while a next-page token exists starts task 0 again. The searching and
 * canLoadMore flags keep overlapping requests apart.
 */
package com.uc.appstore.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.model2.SearchMode;
import com.uc.appstore.model2.TagMode;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.widget.KeywordsFlow;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public final class SearchFragment extends BaseDetailFragment implements SensorListener, android.view.View.OnClickListener,
		AdapterView.OnItemClickListener {
	Drawable clearIcon;
	ImageView searchButton;
	public ListView resultList;
	public RelativeLayout keywordLayout;
	public EditText searchEdit;

	private UpdateAdapter resultAdapter;
	/**
	 * Cached keyword suggestions: once set, execute's case 1 returns it without another request,
	 * so toggling the mode only changes which of its lists is shown.
	 */
	private TagMode suggestionResult;
	private int searchType;// 统计用 搜索类型
	private int currentPage = 1;// 当前页面
	private int pageSize = 20;// 页面大小
	/**
	 * Holds only the latest page; it is replaced on each page result and merged into allResults
	 * once its like counts arrive.
	 */
	private List<AppDetails> pageItems = new ArrayList<AppDetails>();// 当前页面APP 集合

	private List allResults;// 所有APP集合
	/**
	 * Row i holds the app id and then the app type of pageItems item i, rebuilt for every page.
	 */
	private String[][] likeDetailPairs;// 所有APP id 和 AppType 集合
	private String nextPageToken;// 下一页Token值
	private int lastVisibleEnd;// 最后显示的APP位置
	/**
	 * Cleared when a next page is requested and set again by a finished like-count step or a
	 * search error, so a second scroll to the end cannot stack requests.
	 */
	private boolean canLoadMore = true;// 是否可以加载更多
	/**
	 * True after a new search, so the first appended page jumps the list to its top; false for
	 * later pages.
	 */
	private boolean scrollToTop = true;

	Button moreButton;
	private KeywordsFlow keywordsFlow;// 关键字Flow

	private String keyword;

	/**
	 * True while a page request is in flight; ClearTouchListener refuses to clear the text while
	 * it is set.
	 */
	boolean searching;

	private View footerView;

	private final int typeAll = 0, typeGame = 1, typeSoftware = 2;
	/**
	 * Only the more button changes this, toggling between typeAll and typeGame. typeAll picks the
	 * software keywords; any other value picks the game ones.
	 */
	private int searchMode = typeAll;// 搜索模式[根据什么类进行搜索]

	@Override
	protected void showNoResultView() {
		FrameLayout framelayout = (FrameLayout) emptyView.findViewById(R.id.framelayout);
		framelayout.addView(noResultView);
	}

	@Override
	protected void showErrorView() {
		FrameLayout framelayout = (FrameLayout) emptyView.findViewById(R.id.framelayout);
		framelayout.addView(errorView);
	}

	/**
	 * Accelerometer updates are registered here and unregistered in pauseLoading, so shake
	 * detection runs only between a reload and a pause.
	 */
	@Override
	public void reloadData() {
		super.reloadData();
		CustomApplication.defaultTag = "SearchFragment";
		((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER);
	}

	@Override
	public void pauseLoading() {
		super.pauseLoading();
		((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}

	@Override
	protected void markRefreshed() {
		super.markRefreshed();
		showState(1);
		imageLoader.setTaskType(1);
		imageLoader.start();
	}

	/**
	 * Clears the query and reloads suggestions, which ends in showKeywords(true) in onProgress.
	 */
	@Override
	protected void onNetworkRestored() {
		searchEdit.setText("");
		imageLoader.setTaskType(1);
		imageLoader.start();
	}

	/**
	 * Case 0 fetches one result page for params[0], 1 fetches or reuses the daily keyword
	 * suggestions, and 2 posts the page's id/type pairs for like counts. Any other number returns
	 * null.
	 */
	@Override
	public Object execute(int taskId, Object... params) throws IOException, JSONException {
		new AppApi();
		switch (taskId) {
		case 0:// 获取所有数据
			// Set before the request so a clear-icon touch mid-search is ignored; onProgress and
			// onError clear it again.
			searching = true;
			String keyword = params[0].toString();
			// The keyword is trimmed and URL-encoded and currentPage fills the page slot; for
			// example, "chess" on the second page ends the path with search/chess/p2.json.
			String url1 = "http://store.example/apk"
					+ "/api/1/app/search/<KEYWORD>/p<PAGE>.json".replace("<KEYWORD>", Uri.encode(keyword.trim()))
							.replace("<PAGE>", String.valueOf(currentPage)).replace("<SIZE>", String.valueOf(pageSize));
			SearchMode searchMode = SearchMode.parse(new ApiRequest(url1).fetch());
			return searchMode;
		case 1:
			// Returns the cached suggestions when present, so a mode toggle costs no network
			// request.
			if (suggestionResult != null)
				return suggestionResult;
			String url = "http://store.example/apk"
					+ "/api/1/integration/suggestion/daily.json".replace("<SIZE>", String.valueOf(pageSize));
			TagMode suggestionMode = TagMode.parse(new ApiRequest(url).fetch());
			suggestionResult = suggestionMode;
			return suggestionResult;
		case 2:
			return AppApi.setLikeDetail(likeDetailPairs);
		}
		return null;
	}

	/**
	 * A failed page (task 0) clears searching, re-enables paging and drops the loading footer. A
	 * failed suggestion load (task 1) only changes the no-result text.
	 */
	@Override
	public void onError(int taskId, String errorMsg) {
		super.onError(taskId, errorMsg);
		switch (taskId) {
		case 0:
			searching = false;
			canLoadMore = true;
			resultList.removeFooterView(footerView);
			noResultText.setText(R.string.search_no_result);
			break;
		case 1:
			noResultText.setText(R.string.no_result);
			break;
		default:
			break;
		}
		try {
			Log.e("doProcessError", taskId + ":" + errorMsg);
		} catch (Exception e) {
			Log.e("doProcessError" + taskId, e.getMessage());
		}
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater.inflate(R.layout.search_fragment, null);
	}

	@Override
	public void onProgress(int taskId, Object... result) {
		switch (taskId) {
		case 0:// 获取所有数据
			searching = false;
			// result[1] carries the parsed result for every task number.
			SearchMode searchResult = (SearchMode) result[1];
			// currentPage is one more than the pages already received, so it equals 2 right after
			// the first page of a search. The search statistic below is therefore sent once per
			// search.
			currentPage++;
			nextPageToken = searchResult.getMoreURL();// 下一页Token值
			/** 读取所有的APP ID和APPTYPE并存储起来 */
			pageItems = searchResult.getData();
			// The pairs are rebuilt for this page, so task 2 asks about exactly these apps, in
			// pageItems order.
			likeDetailPairs = new String[pageItems.size()][2];
			for (int i = 0; i < pageItems.size(); i++) {
				likeDetailPairs[i][0] = pageItems.get(i).getAppId();
				likeDetailPairs[i][1] = pageItems.get(i).getAppType();
			}

			initImageLoader();
			// Task 2 is the like-count step of execute and onProgress; the page is shown only once
			// that step finishes.
			imageLoader.setTaskType(2);
			imageLoader.start();
			if (currentPage == 2) {
				StatEvent stat = new StatEvent();
				stat.group = keyword;
				stat.action = searchType;
				stat.extra = searchResult.getSearchCount();
				taskManager.enqueue(stat);
			}
			break;
		case 1:// 获取所有关键字数据
			showKeywords(true);
			TagMode suggestionMode = (TagMode) result[1];
			List gameList = suggestionMode.getGameApps();
			List softList = suggestionMode.getSoftApps();
			List keywords = new ArrayList();
			// typeAll shows software keywords and typeGame shows game keywords.
			if (searchMode == typeAll) {
				keywords.addAll(softList);
			} else {
				keywords.addAll(gameList);
			}
			keywordsFlow.clearKeywords();
			keywordsFlow.setKeywords(keywords);
			keywordsFlow.animateRandom();
			break;
		case 2:
			// Drops the paging footer added by onScrollStateChanged before the page is appended.
			if (resultList.getFooterViewsCount() > 0)
				resultList.removeFooterView(footerView);
			LikeDetailMode likeDetailMode = (LikeDetailMode) result[1];
			String like = likeDetailMode.getDing();
			// The like string is treated as a bracketed comma list: "[3,0,7]" becomes
			// {"3","0","7"}, and entry i is set on page item i.
			like = like.replaceAll("\\[", "").replaceAll("\\]", "");
			String[] likeS = like.split(",");
			for (int i = 0; i < pageItems.size(); i++) {
				pageItems.get(i).setDing(likeS[i]);
			}

			/** 进行提取信息部分 */
			if (allResults == null) {
				allResults = new ArrayList();
			}
			resultAdapter.setSource(keyword);
			// Pages accumulate: allResults holds every page since the last new search, which
			// clears it.
			allResults.addAll(pageItems);
			resultAdapter.setApps(allResults);
			resultAdapter.notifyDataSetChanged();
			if (scrollToTop) {
				resultList.setSelection(0);
				scrollToTop = false;
			}
			// Switches from the keyword cloud to the list and re-enables paging; the case then
			// falls into default, which only breaks.
			showKeywords(false);
			canLoadMore = true;

		default:
			break;
		}

	}

	void showKeywords(boolean show) {
		// showState runs first because it may hide both the list and the keyword layout; the
		// branch below then shows exactly one of them.
		showState(3);
		if (show) {
			resultList.setVisibility(View.GONE);
			keywordLayout.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			keywordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRetry(int taskId) {
		super.onRetry(taskId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		searchEdit = (EditText) emptyView.findViewById(R.id.search_edittext);
		searchButton = (ImageView) emptyView.findViewById(R.id.search_imageview);
		searchEdit.setTextColor(Color.BLACK);
		searchEdit.setOnKeyListener(new SearchKeyListener(this));
		clearIcon = getResources().getDrawable(R.drawable.txt_search_clear);
		searchEdit.addTextChangedListener(textWatcher);

		searchEdit.setOnTouchListener(touchListener);
		keywordLayout = (RelativeLayout) emptyView.findViewById(R.id.layout_keyword);
		keywordsFlow = (KeywordsFlow) emptyView.findViewById(R.id.keywordsFlow);
		moreButton = (Button) emptyView.findViewById(R.id.button1);

		keywordsFlow.resetDuration();
		resultList = (ListView) emptyView.findViewById(R.id.search_listview);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_progressbar_latest, null);
		// The footer is added before setAdapter so the list wraps its adapter for footers, which
		// older Android releases require before a footer can be added later. It is removed again
		// right after, until paging needs it.
		resultList.addFooterView(footerView);
		resultAdapter = new UpdateAdapter(getActivity(), resultList, "SearchFragment");
		resultAdapter.setCategoryId(41);
		resultList.setAdapter(resultAdapter);
		// Hands the base fragment the same adapter instance.
		adapter = resultAdapter;
		if (resultList.getFooterViewsCount() > 0)
			resultList.removeFooterView(footerView);
		// The fragment itself listens for scrolling, so onScroll and onScrollStateChanged drive
		// paging.
		resultList.setOnScrollListener(this);
		resultList.setOnItemClickListener(this);

		searchButton.setOnClickListener(this);
		// Keyword taps arrive in onClick's default branch as TextView clicks.
		keywordsFlow.setClickListener(this);
		moreButton.setOnClickListener(this);
	}

	@Override
	protected void showState(int state) {
		super.showState(state);
		// When emptyView is off screen, it is made visible and both the list and the keyword
		// layout are hidden. A caller that wants one of them must set it afterwards, as
		// showKeywords does.
		if (emptyView != null && !emptyView.isShown()) {
			emptyView.setVisibility(View.VISIBLE);
			if (resultList != null)
				resultList.setVisibility(View.GONE);
			if (keywordLayout != null)
				keywordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.search_imageview:
			// Searching is refused when getNetworkType returns -100.
			if (AppUtils.getNetworkType(getActivity()) == -100) {
				AppUtils.showToast(getActivity(), getString(R.string.cannot_search));
			} else {
				keyword = searchEdit.getText().toString();
				if (StringUtils.isEmpty(keyword)) {
					AppUtils.showToast(getActivity(), getString(R.string.nokeyword));
					return;
				}
				showState(1);

				// A new search restarts paging: results cleared, page 1, no token, and the first
				// page scrolls to the top.
				if (allResults != null)
					allResults.clear();
				currentPage = 1;
				InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive())
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				scrollToTop = true;
				nextPageToken = null;
				lastVisibleEnd = 0;

				// Any running load is cancelled and the loader re-created before the page request
				// starts with the keyword as its only parameter.
				if (imageLoader.isRunning())
					imageLoader.cancel();
				initImageLoader();
				imageLoader.setTaskType(0);
				try {
					imageLoader.startWith(new Object[] { keyword });
				} catch (Exception e) {
					e.printStackTrace();
				}
				// searchType is the statistic value sent with the first page: 40 for a typed or
				// Enter search, 39 for a keyword tap.
				searchType = 40;
			}
			break;
		case R.id.button1:
			// Each press flips between the two keyword lists and reloads them, usually from the
			// cached suggestions.
			if (searchMode == typeAll) {
				searchMode = typeGame;
			} else {
				searchMode = typeAll;
			}
			if (imageLoader.isRunning())
				imageLoader.cancel();
			initImageLoader();
			imageLoader.setTaskType(1);
			imageLoader.start();
			break;
		default:
			if (v instanceof TextView) {
				// A tapped keyword is copied into the box with the cursor at its end, then
				// searched with the same paging reset as a typed search.
				keyword = ((TextView) v).getText().toString();
				searchEdit.setText(keyword);
				searchEdit.setTextColor(Color.BLACK);
				searchEdit.setFocusable(true);// 把edittext设置成可编辑状态
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.setSelection(keyword.length());// 设置edittext光标到文字后面
				searchEdit.requestFocus();
				currentPage = 1;
				lastVisibleEnd = 0;
				nextPageToken = null;
				scrollToTop = true;
				if (allResults != null)
					allResults.clear();
				keywordLayout.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				if (imageLoader.isRunning())
					imageLoader.cancel();
				initImageLoader();
				imageLoader.setTaskType(0);
				try {
					imageLoader.startWith(new Object[] { keyword });
				} catch (Exception e) {
					e.printStackTrace();
				}
				searchType = 39;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens DetailsActivity with the tapped app, then records action 52 with its id and type.
		// Any exception on the way is swallowed, so a failed launch does nothing visible.
		try {
			CustomApplication.appSecret = "";
			AppDetails details = resultAdapter.getApp(position);
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("key_type", "key_type_common");
			bundle.putSerializable("key_details", details);
			intent.putExtras(bundle);
			startActivity(intent);

			if (details != null) {
				StatEvent stat = new StatEvent();
				stat.action = 52;
				stat.id = details.getAppId();
				stat.value = details.getAppType();
				taskManager.enqueue(stat);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// A first visible item of 15 with 5 visible rows gives 20, which matches a 20-row count
		// when the last row is on screen.
		lastVisibleEnd = (firstVisibleItem + visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// More is loaded only when scrolling has stopped at the very end, nothing is loading, and a
		// next-page token exists.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getCount() == lastVisibleEnd && canLoadMore) {
			/** 数据加载完毕，且滑动到末尾 */
			if (!(nextPageToken == null || nextPageToken.equals(""))) {
				canLoadMore = false;
				resultList.addFooterView(footerView);
				// Scrolls to the end so the newly added loading footer is visible.
				resultList.setSelection(view.getCount() - 1);
				imageLoader.setTaskType(0);
				try {
					imageLoader.startWith(new Object[] { keyword });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private long lastSensorTime;
	private float lastSensorX, lastSensorY, lastSensorZ;
	private float sensorX, sensorY, sensorZ;
	/**
	 * Static time of the last accepted shake, or 0 when none is pending; ShakeHandler resets it to
	 * 0 after acting.
	 */
	static long sLastShakeTime = 0;

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// Shakes count only while the keyword cloud is on screen.
		if (keywordLayout.isShown() && keywordLayout.getVisibility() != View.GONE) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				long currentTime = System.currentTimeMillis();
				long timeInterval = currentTime - lastSensorTime;

				// Samples at most every 100 ms; faster readings are dropped without touching the
				// stored values.
				if (timeInterval > 100) {
					lastSensorTime = currentTime;
					sensorX = values[SensorManager.DATA_X];
					sensorY = values[SensorManager.DATA_Y];
					sensorZ = values[SensorManager.DATA_Z];
					// 摇一摇：加速度变化足够大时切换关键字
					float speed = Math.abs(sensorX + sensorY + sensorZ - lastSensorX - lastSensorY - lastSensorZ)
							/ timeInterval * 10000;
					// Example: a change of 120 in the summed axes over 200 ms gives 120 / 200 *
					// 10000 = 6000, above the 5000 threshold.
					if (speed > 5000) {
						// ShakeHandler resets sLastShakeTime to 0 after acting, so the 8 s gate
						// mainly blocks further shakes while the 1 s delayed toggle is pending.
						if (sLastShakeTime == 0
								|| (System.currentTimeMillis() - sLastShakeTime) > 8000) {
							sLastShakeTime = System.currentTimeMillis();
							// A new handler is made for each accepted shake; ShakeRunnable reads
							// this field when it runs one second later.
							shakeHandler = new ShakeHandler(this);
							shakeHandler.postDelayed(new ShakeRunnable(this), 1000);
						}
					}
					// The stored values update for every sample past the 100 ms gate, whether or
					// not it was a shake.
					lastSensorX = sensorX;
					lastSensorY = sensorY;
					lastSensorZ = sensorZ;
				}
			}

		}
	}

	/**
	 * Adds or removes the clear icon as the box moves between empty and non-empty text.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	/**
	 * Turns a release over the clear icon into clearing the box.
	 */
	private View.OnTouchListener touchListener = new ClearTouchListener(this);

	Handler shakeHandler = null;
}
