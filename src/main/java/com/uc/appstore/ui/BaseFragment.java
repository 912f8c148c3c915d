/*
 * Abstract support-library fragment that wraps a subclass's content view in a RelativeLayout along
 * with three state views (network error, loading progress, no result), and shows one of them at a
 * time through showState. onCreate builds two TaskRunner loaders: imageLoader reports to this
 * fragment and loader reports to the callback field. checkNetwork drives recovery. After a failure
 * it shows the loading state once a network is back and calls the subclass hook onNetworkRestored.
 * onPause stops adapter loading and reloadData restarts it. onDestroy detaches and cancels both
 * loaders and releases the adapters.
 */
package com.uc.appstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.DetailImagePagerAdapter;
import com.uc.appstore.common.AppConstants;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.callback.TaskCallback;
import com.uc.appstore.utils.callback.TaskRunner;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseFragment extends Fragment implements
		TaskCallback {
	protected BaseFragment parentFragment;
	protected TaskManager taskManager;
	/**
	 * Codes for showState; any other value matches no case and changes no view.
	 */
	protected final int STATE_NETWORK_ERROR = 0;
	protected final int STATE_LOADING = 1;
	protected final int STATE_NO_RESULT = 2;
	protected final int STATE_CONTENT = 3;
	protected RelativeLayout contentLayout;
	protected boolean needsRefresh = true;
	public TaskRunner imageLoader;

	public TaskRunner loader;

	/** 网络错误View **/
	public View errorView;
	
	/** 无结果View **/
	public View noResultView;
	public TextView noResultText;

	/** 数据加载进度条View **/
	public View progressView;
	
	/**
	 * Content view set by subclasses; when it is null, onCreateView returns the superclass view
	 * and the contentLayout it built is not shown.
	 */
	public View emptyView;
	/**
	 * When false, checkNetwork no longer shows the error view on a lost network, but it still
	 * reloads once a network is found and dataLoaded is false.
	 */
	protected boolean autoLoad = true;
	/**
	 * Starts true; a failed network check or onError sets it false, which lets the next
	 * checkNetwork with a network trigger a reload.
	 */
	public boolean dataLoaded = true;

	/** 适配器 **/
	protected DownloadAdapter adapter;
	protected DetailImagePagerAdapter imageAdapter;
	protected TabChangeListener tabListener;
	/**
	 * Must be assigned before onCreate or initLoader, because the runner receives the reference
	 * held at that moment and later assignments do not reach it.
	 */
	protected TaskCallback callback;

	protected void showErrorView() {
		// The view must have no parent yet, or addView throws.
		RelativeLayout.LayoutParams errorLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		errorLayout.addRule(RelativeLayout.CENTER_IN_PARENT, contentLayout.getId());
		contentLayout.addView(errorView, errorLayout);
	}

	protected void showNoResultView() {
		RelativeLayout.LayoutParams errorLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		errorLayout.addRule(RelativeLayout.CENTER_IN_PARENT, contentLayout.getId());
		contentLayout.addView(noResultView, errorLayout);
	}

	/**
	 * Example: the network drops with autoLoad true, so the error view shows and dataLoaded
	 * becomes false. A later call where getNetworkType is not -100 shows progress, calls
	 * onNetworkRestored and sets dataLoaded back to true.
	 */
	protected final void checkNetwork() {
		// Does nothing while getActivity() returns null.
		if (getActivity() != null) {
			boolean valid = AppUtils
					.getNetworkType(getActivity()) != -100;
			// Both checks run in order, so a call with a network and dataLoaded already false goes
			// straight to the loading branch.
			if (autoLoad && !valid) {
				showState(STATE_NETWORK_ERROR);
				dataLoaded = false;
			}
			if (valid && !dataLoaded) {
				showState(STATE_LOADING);
				onNetworkRestored();
				dataLoaded = true;
			}
		}
	}

	protected abstract void onNetworkRestored();

	protected final void disableAutoLoad() {
		autoLoad = false;
	}

	/**
	 * Clears the old runner's callback before replacing it, then builds a new runner bound to the
	 * current activity with this fragment as its callback.
	 */
	public void initImageLoader() {
		if(imageLoader!=null){
			imageLoader.setCallback(null);
		}
		imageLoader = new TaskRunner();
		imageLoader.setContext(getActivity());
		imageLoader.setCallback(this);
	}

	/**
	 * Same replacement as initImageLoader, but the new runner reports to the callback field
	 * instead of this fragment.
	 */
	public final void initLoader() {
		if(loader!=null){
			loader.setCallback(null);
		}
		loader = new TaskRunner();
		loader.setContext(getActivity());
		loader.setCallback(callback);
	}

	/**
	 * Runs from onPause; reloadData undoes each change, flipping setRunning and setGrouped back to
	 * false.
	 */
	public void pauseLoading() {
		if (adapter != null) {
			adapter.cancelLoads();
			adapter.setRunning(true);
		}
		if (imageAdapter != null) {
			imageAdapter.pauseLoading();
			imageAdapter.setGrouped(true);
		}
	}

	/**
	 * Rebuilds and re-registers the adapter's fetcher, re-registers the image adapter, then
	 * redraws both.
	 */
	public void reloadData() {
		if (adapter != null) {
			adapter.initFetcher();
			adapter.init();
			adapter.setRunning(false);
			adapter.setChecked(false);
			adapter.registerFetcher();
			adapter.notifyDataSetChanged();
		}
		if (imageAdapter != null) {
			imageAdapter.reregister();
			imageAdapter.setGrouped(false);
			imageAdapter.notifyDataSetChanged();
		}
		// needsRefresh is cleared only while getActivity() is non-null, through markRefreshed, which
		// subclasses may override.
		if (getActivity() != null && needsRefresh) {
			markRefreshed();
		}
	}

	protected void markRefreshed() {
		needsRefresh = false;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle bundle) {
		// Must come first: it inflates the state views that the null checks below attach to
		// contentLayout.
		initStateViews(layoutInflater);
		// Each view gets a new id from the shared nextViewId counter, and the state views are
		// centred against that id.
		this.contentLayout = new RelativeLayout(getActivity());
		this.contentLayout
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.setBackgroundResource(R.drawable.list_mid);
		contentLayout.setId(AppConstants.nextViewId++);
		contentLayout
				.setGravity(Gravity.CENTER);
		// Added before the state views, so in the RelativeLayout they are drawn above it.
		if (emptyView != null) {
			RelativeLayout.LayoutParams emptyLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyLayout.addRule(RelativeLayout.CENTER_IN_PARENT, contentLayout.getId());
			contentLayout.addView(emptyView, emptyLayout);
		}
		if (progressView != null) {
			showProgressView();
		}
		if (errorView != null) {
			showErrorView();
		}
		if(noResultView!=null){
			showNoResultView();
		}
		if (emptyView == null) {
			return super.onCreateView(layoutInflater, viewGroup, bundle);
		} else {
			return contentLayout;
		}
	}

	/**
	 * Subclasses may override this to supply other views. Taps on the error view reach onRetry(1)
	 * and taps on the no-result view reach onRetry(2).
	 */
	protected void initStateViews(LayoutInflater layoutInflater) {
		errorView = layoutInflater.inflate(R.layout.network_invalid, null);
		progressView = layoutInflater.inflate(R.layout.progress, null);
		
		noResultView = layoutInflater.inflate(R.layout.search_no_result, null);
		
		// emptyView may still be null here, and it is skipped; the three views just inflated start
		// hidden before they are attached.
		showState(STATE_CONTENT);
		errorView.setOnClickListener(new RetryClickListener(this));
		this.noResultText = (TextView)this.noResultView.findViewById(R.id.no_result);
		this.noResultText.setText(R.string.no_result);
		
		this.noResultView.setOnClickListener(new NoResultClickListener(this));
	}

	public final void setParentFragment(BaseFragment parent) {
		parentFragment = parent;
	}

	/**
	 * The base version ignores type and rechecks the network; type lets overrides tell the error
	 * view (1) from the no-result view (2).
	 */
	protected void onRetry(int type) {
		checkNetwork();
	}

	protected final void showProgressView() {
		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT, contentLayout.getId());
		contentLayout.addView(progressView, progressLayout);
	}

	public void onPageChanged(int page) {
	}

	/**
	 * Each case makes exactly one of the four views visible and sets the other three to GONE; null
	 * views are skipped.
	 */
	protected void showState(int state) {
		switch (state) {
		case STATE_NETWORK_ERROR:
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			if (errorView != null) {
				errorView.setVisibility(View.VISIBLE);
			}
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			break;
		case STATE_LOADING:
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (progressView != null) {
				progressView.setVisibility(View.VISIBLE);
			}
			if (errorView != null) {
				errorView.setVisibility(View.GONE);
			}
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			break;
		case STATE_NO_RESULT:
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			if (errorView != null) {
				errorView.setVisibility(View.GONE);
			}
			if (noResultView != null) {
				noResultView.setVisibility(View.VISIBLE);
			}
			break;
		case STATE_CONTENT:
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			if (errorView != null) {
				errorView.setVisibility(View.GONE);
			}
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public Object execute(int iWhat, Object... args) throws IOException,
			JSONException {
		return null;
	}

	@Override
	public void onError(int iWhat, String error) {
		// A failed task marks data as not loaded, so the next checkNetwork with a network reloads
		// it.
		dataLoaded = false;
	}

	@Override
	public void onProgress(int iWhat, Object... args) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Same setup as initImageLoader and initLoader, written inline; getActivity() is available
		// because onAttach runs before onCreate.
		imageLoader = new TaskRunner();
		imageLoader.setContext(getActivity());
		imageLoader.setCallback(this);
		
		loader = new TaskRunner();
		loader.setContext(getActivity());
		loader.setCallback(callback);
		taskManager = TaskManager.getInstance();
		super.onCreate(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseLoading();
	}

	@Override
	public void onDestroy() {
		// 关闭imageLoader
		super.onDestroy();
		// Each loader has its callback cleared before it is cancelled, then its field is nulled.
		imageLoader.setCallback(null);
		imageLoader.cancel();
		imageLoader = null;
		
		// 关闭Loader
		loader.setCallback(null);
		loader.cancel();
		loader = null;
		
		if (adapter != null) {
			adapter.destroy();
			adapter = null;
		}
		if (imageAdapter != null) {
			imageAdapter.release();
			imageAdapter = null;
		}
	}
}
