/*
 * Shows the software category list and hands a tapped category to the parent ClassifyFragment. A
 * fetch through execute downloads the category JSON and parses it into a CategoryMode, and
 * onProgress appends its entries to mSoftList and pushes them into the adapter. onActivityCreated
 * finds the list inside emptyView, so initStateViews must have inflated that layout first. Scroll
 * events go to the base class and are also forwarded to the parent controller.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.AppListAdapter;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.Category;
import com.uc.appstore.model2.CategoryMode;
import com.uc.appstore.ui.ClassifyActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 软件分类Fragment<br>
 * 包含 软件分类列表{@link CategoryFragment#categoryListView}
 */
public final class CategoryFragment extends BaseDetailFragment implements
		OnItemClickListener {
	private AppListAdapter mSoftListAdapter;
	/**
	 * Raw list of category entries; it stays null until the first result arrives in onProgress and
	 * then grows with each later result.
	 */
	private List mSoftList;
	private ClassifyFragment mParentController;
	private ListView categoryListView;

	public final void reloadData() {
		super.reloadData();
		// Same tag the adapter is created with in onActivityCreated().
		CustomApplication.defaultTag = "CswclassifyFrament";
	}

	/**
	 * Empties both the local list and the adapter before restarting imageLoader, so the refetched
	 * categories are not appended to the old ones.
	 */
	protected final void onNetworkRestored() {
		if (mSoftList != null) {
			mSoftList.clear();
			if (mSoftListAdapter != null) {
				mSoftListAdapter.clearItems();
				mSoftListAdapter.reset();
				categoryListView.setVisibility(View.GONE);
				mSoftListAdapter.notifyDataSetChanged();
				categoryListView.setVisibility(View.VISIBLE);
			}
		}
		imageLoader.start();
	}

	/**
	 * Ignores requestType and params and always requests the soft list; the placeholder replace
	 * turns the path into /api/1/category/soft.json. Network or parse failures are not caught here
	 * and leave as IOException or JSONException.
	 */
	public final Object execute(int requestType, Object... params)
			throws IOException, JSONException {
		new AppApi();
		final String SOFT = "soft";
		String url = "http://m.market.example/apk"
				+ "/api/1/category/[soft|game].json".replace("[soft|game]", SOFT);
		ApiRequest apiRequest = new ApiRequest(url);
		String json = apiRequest.fetch();
		CategoryMode soft = CategoryMode.parse(json);
		return soft;
	}

	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	protected final void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		// emptyView is the root that onActivityCreated searches for software_listview, so this
		// must run before it.
		emptyView = inflater.inflate(R.layout.software_fragment, null);

	}

	/**
	 * Expects the parsed CategoryMode at params[1] and needs the adapter created in
	 * onActivityCreated; each call adds to the existing entries rather than replacing them.
	 */
	public final void onProgress(int requestType, Object... params) {
		CategoryMode obj = (CategoryMode) params[1];
		if (mSoftList == null) {
			mSoftList = new ArrayList();
		}
		mSoftList.addAll(obj.getData());

		mSoftListAdapter.setItems(mSoftList);
		categoryListView.setVisibility(View.GONE);
		mSoftListAdapter.notifyDataSetChanged();
		categoryListView.setVisibility(View.VISIBLE);
		showState(3);

	}

	public final void onActivityCreated(Bundle bundle) {
		progressView.setVisibility(View.VISIBLE);
		ClassifyActivity detailActivity = (ClassifyActivity) getActivity();
		// The cast requires the host to be a ClassifyActivity; otherwise it throws
		// ClassCastException before any view is wired.
		mParentController = detailActivity.getTabFragment();
		categoryListView = (ListView) emptyView
				.findViewById(R.id.software_listview);
		mSoftListAdapter = new AppListAdapter(getActivity(), categoryListView,
				"CswclassifyFrament");
		adapter = mSoftListAdapter;
		categoryListView.setAdapter(mSoftListAdapter);

		categoryListView.setOnItemClickListener(this);
		categoryListView.setOnScrollListener(this);
		mParentController.setOnScrollListener((AbsListView.OnScrollListener) this);
		imageLoader.start();
		// Called last, after the base adapter field and all listeners have been set.
		super.onActivityCreated(bundle);
	}

	public final void onItemClick(AdapterView parent, View list, int pos,
			long id) {
		try {
			// Any exception in these steps is swallowed, so a failure part way leaves the earlier
			// layout changes applied and sends no stat event.
			Category category = mSoftListAdapter.getAppInfo(pos);
			mParentController.classLayout.setVisibility(View.GONE);
			mParentController.netsLayout.setVisibility(View.VISIBLE);
			mParentController.listAdapter.setChecked(false);

			// "soft" matches the category type requested in execute.
			mParentController.showCategory(category, "soft");
			StatEvent statEventModel = new StatEvent();
			statEventModel.action = 21;
			statEventModel.name = category.getCategoryId();
			taskManager.enqueue(statEventModel);

		} catch (Exception ex) {

		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.uc.appstore.ui.fragment.BaseDetailFragment#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		try {
			// Exceptions are swallowed, which covers a scroll that arrives while mParentController
			// is still null.
			mParentController.onScroll(view, firstVisibleItem,
					visibleItemCount);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		mParentController.listAdapter.setChecked(true);
		switch (view.getId()) {
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

}
