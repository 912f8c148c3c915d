/*
 * Shows a paged list of topics and a second list for the apps of one topic, both inside emptyView,
 * with only one visible at a time. Three request types share imageLoader: topic pages, topic
 * details and like counts, each dispatched by its constant in execute and onProgress. Topic paging
 * relies on shared state. currentPage names the next page, nextToken holds the more URL from the
 * last page, and hasMore blocks a second request until the current page arrives. Tapping a topic
 * hands it to the parent ClassifyFragment through showSubject.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.SubjectListAdapter;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.Topics;
import com.uc.appstore.model2.BaseResponse;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.model2.TopicDetailMode;
import com.uc.appstore.model2.TopicsMode;
import com.uc.appstore.ui.ClassifyActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Topic list with paged loading. Opening a topic fetches its apps, then their like counts; only
 * then are the apps added to loadedApps and the detail list shown.
 */
public final class SubjectFragment extends BaseDetailFragment implements
		OnItemClickListener {
	public ListView subjectListView;
	private SubjectListAdapter subjectAdapter;
	private LinearLayout headerView;
	/**
	 * 上一个父页面的controller
	 */
	private ClassifyFragment parentController;
	/**
	 * 专题页的数据
	 */
	private List topics;
	/**
	 * 专题明细页的数据
	 */
	private List loadedApps = new ArrayList();
	private View footerView;
	private View detailFooterView;
	/**
	 * 当前专题明细页的数据
	 */
	private List<AppDetails> appItems = new ArrayList<AppDetails>();
	/**
	 * 当前专题明细页应用的id和类型
	 */
	private String[][] likeDetailPairs;
	private int currentPage = 1; // 专题下一页请求的页数
	public ListView detailListView; // 专题明细ListView
	private int pageSize = 20; // 每页的数据条数
	/**
	 * Only its emptiness is checked; a null or empty value stops further topic pages.
	 */
	private String nextToken = null; // 是否可以上拉加载
	int lastVisibleCount = 0;

	/**
	 * Request types passed to imageLoader.setTaskType and matched in execute and onProgress.
	 */
	final int topicsRequest = 0;
	final int topicDetailRequest = 1;
	final int likeDetailRequest = 2;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.uc.appstore.ui.fragment.BaseDetailFragment#reloadData()
	 */
	@Override
	public final void reloadData() {
		super.reloadData();
		if (adapter != null) {
			// Resets the fetcher only after onActivityCreated has set adapter.
			adapter.initFetcher();
		}
		// Same tag the topic adapter is created with in onActivityCreated().
		CustomApplication.defaultTag = "CsubjectFrament";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.uc.appstore.ui.fragment.BaseDetailFragment#markRefreshed()
	 */
	@Override
	protected final void markRefreshed() {
		super.markRefreshed();
		// Needs both lists found in onActivityCreated, and then starts the first topics page.
		subjectListView.setOnScrollListener(this);
		subjectListView.setOnItemClickListener(this);
		// Detail rows get a SubjectItemClickListener; the topic list uses this fragment's own
		// onItemClick.
		detailListView.setOnItemClickListener(new SubjectItemClickListener(
				this));
		imageLoader.setTaskType(topicsRequest);
		imageLoader.start();
	}

	/**
	 * Set to false when onScroll requests a topics page and back to true when that page arrives,
	 * so only one page request runs at a time.
	 */
	private boolean hasMore = true;;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.uc.appstore.ui.fragment.BaseDetailFragment#onNetworkRestored()
	 */
	@Override
	protected final void onNetworkRestored() {
		if (null != topics) {
			topics.clear();
		}
		if (null != loadedApps) {
			loadedApps.clear();
		}
		if (null != appItems) {
			appItems.clear();
		}
		// The lists are cleared before reloading so the first page is not appended to old rows;
		// currentPage goes back to 1 for the same reason.
		currentPage = 1;
		imageLoader.setTaskType(topicsRequest);
		imageLoader.start();
	}

	@Override
	public final Object execute(int requestType, Object... params)
			throws IOException, JSONException {
		new AppApi();
		switch (requestType) {
		case topicsRequest: {
			// The page number is read when the request runs; for example, with currentPage 3 the
			// path ends in /api/1/topic/p3.json.
			final int pageNo = currentPage;
			final int pageSize = this.pageSize;
			String urlstring = "http://m.market.example/apk"
					+ "/api/1/topic/p<PAGE>.json"
							.replace("<SIZE>", String.valueOf(pageSize))
							.replace("<PAGE>", String.valueOf(pageNo));
			ApiRequest request = new ApiRequest(urlstring);
			String json = request.fetch();
			BaseResponse topicsMode = TopicsMode.parse(json);
			return topicsMode;
		}
		case topicDetailRequest: {
			// String.valueOf never returns null, so a null id becomes the text "null" in the
			// request.
			String topicId = String.valueOf(params[0]); // 获取TopicId
			BaseResponse topicDetailMode = AppApi.getTopic(topicId);
			return topicDetailMode;
		}
		case likeDetailRequest: {
			// Reads likeDetailPairs built from the last topic detail result.
			BaseResponse likeDetailMode = AppApi.setLikeDetail(likeDetailPairs);
			return likeDetailMode;
		}
		}
		return null;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected final void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater.inflate(R.layout.software_detail_fragment, null);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.uc.appstore.ui.fragment.BaseDetailFragment#onProgress(int,
	 * java.lang.Object[])
	 */
	@Override
	public final void onProgress(int requestType, Object... params) {

		switch (requestType) {
		case topicDetailRequest: {
			TopicDetailMode topicDetailMode = (TopicDetailMode) params[1];
			// init pagination fields.
			appItems = topicDetailMode.getData();
			// appItems now holds only this topic's apps; loadedApps is appended once their like
			// counts arrive, and each pair row is the app id followed by the app type.
			likeDetailPairs = new String[appItems.size()][2];
			for (int i = 0; i < appItems.size(); i++) {
				likeDetailPairs[i][0] = appItems.get(i).getAppId();
				likeDetailPairs[i][1] = appItems.get(i).getAppType();
			}
			// The like-count load must start after likeDetailPairs is filled, because execute reads
			// it.
			initImageLoader();
			imageLoader.setTaskType(likeDetailRequest);
			imageLoader.start();
			break;
		}
		case topicsRequest: {
			if (subjectListView.getFooterViewsCount() > 0) {
				subjectListView.removeFooterView(footerView);
			}
			TopicsMode topicsMode = (TopicsMode) params[1];
			nextToken = topicsMode.getMoreURL(); // 是否可以继续下拉加载数据
			List topicList = topicsMode.getData();
			if (topics == null) {
				topics = new ArrayList();
			}
			topics.addAll(topicList);
			subjectAdapter.setItems(topics);
			subjectListView.setVisibility(View.GONE);
			subjectAdapter.notifyDataSetChanged();
			subjectListView.setVisibility(View.VISIBLE);
			showState(3);
			// Example: after page 1 arrives, currentPage becomes 2 and hasMore lets onScroll ask
			// for it.
			currentPage++;
			hasMore = true;
			break;
		}
		case likeDetailRequest: {
			if (detailListView.getFooterViewsCount() > 0) {
				detailListView.removeFooterView(detailFooterView);
			}
			LikeDetailMode likeDetailMode = (LikeDetailMode) params[1];
			// Like counts come as a bracketed comma list matched by index, so "[3,7]" gives app 0
			// the value 3 and app 1 the value 7; there must be at least one entry per app.
			String dings = likeDetailMode.getDing();
			dings = dings.replaceAll("\\[", "").replaceAll("\\]", "");
			String[] stringArray = dings.split(",");
			for (int i = 0; i < appItems.size(); i++) {
				appItems.get(i).setDing(stringArray[i]);
			}
			// Only onNetworkRestored clears loadedApps, so apps accumulate across detail loads.
			loadedApps.addAll(appItems);
			progressView.setVisibility(View.GONE);
			detailListView.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		progressView.setVisibility(View.VISIBLE);
		// Every step is inside the try: if the host is not a ClassifyActivity or a view is
		// missing, the exception is swallowed and the fields after it stay null.
		try {
			ClassifyActivity detailActivity = (ClassifyActivity) getActivity();
			parentController = detailActivity.getTabFragment();
			subjectListView = (ListView) emptyView
					.findViewById(R.id.software_listview);
			detailListView = (ListView) emptyView
					.findViewById(R.id.software_detail_listview);
			headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.item_subject, null);
			detailListView.setVisibility(View.GONE);
			subjectListView.setVisibility(View.VISIBLE);
			footerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.footer_progressbar_latest, null);
			// The footer is added before setAdapter and removed after it, the order older ListView
			// versions need before footers can be added later from onScroll.
			subjectListView.addFooterView(footerView);
			detailFooterView = LayoutInflater.from(getActivity()).inflate(
					R.layout.footer_progressbar_latest, null);
			subjectAdapter = new SubjectListAdapter(getActivity(), subjectListView,
					"CsubjectFrament");
			subjectListView.setAdapter(subjectAdapter);
			this.adapter = subjectAdapter;
			if (null != subjectListView) {
				subjectListView.removeFooterView(footerView);
			}
			detailListView.addHeaderView(headerView);
		} catch (Exception e) {

		}
		super.onActivityCreated(bundle);

	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			// Stat action 29 carries the topic id in pkg; any failure here is logged and the click
			// is otherwise ignored.
			Topics topics = subjectAdapter.getSubjectInfo(position);
			progressView.setVisibility(View.GONE);
			parentController.classLayout.setVisibility(View.GONE);
			parentController.netsLayout.setVisibility(View.VISIBLE);
			parentController.showSubject(topics);
			StatEvent statEventModel = new StatEvent();
			statEventModel.action = 29;
			statEventModel.pkg = topics.getTopicId();
			taskManager.enqueue(statEventModel);
		} catch (Exception e) {
			Log.v("", e.getMessage());
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Example: a first item of 10 with 10 visible gives 20; when the list holds 20 rows the
		// bottom is reached, and if hasMore and nextToken allow, the next topics page is
		// requested.
		lastVisibleCount = firstVisibleItem + visibleItemCount;
		if (view.getCount() == lastVisibleCount) {
			if (hasMore && nextToken != null && !nextToken.equals("")) {
				hasMore = false;
				// Adds the footer only if none is attached, so repeated triggers do not stack
				// footers.
				if (subjectListView.getFooterViewsCount() == 0) {
					subjectListView.addFooterView(footerView);
				}
				subjectListView.setSelection(view.getCount() - 1);
				imageLoader.setTaskType(topicsRequest);
				imageLoader.start();
			}
		}

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Every scroll state change marks the parent's list adapter as checked.
		parentController.listAdapter.setChecked(true);
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getCount() == lastVisibleCount) {

			} else {

			}
			break;

		}
	}

}
