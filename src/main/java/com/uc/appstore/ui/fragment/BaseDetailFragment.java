/*
 * Detail-screen base fragment. It checks the network when the activity is created and on reload,
 * and switches to error state 2 when a task fails and the error view isn't already showing. On
 * scroll it marks the list adapter checked and, once scrolling stops, passes the first and last
 * visible positions to the adapter. Every scroll state change is forwarded to parentFragment.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;

import com.uc.appstore.ui.BaseFragment;

public abstract class BaseDetailFragment extends BaseFragment implements OnScrollListener {
    @Override
    public void pauseLoading() {
        super.pauseLoading();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (getActivity() != null) {
            checkNetwork();
        }
    }

    @Override
    public void onError(int id, String errorMsg) {
        super.onError(id, errorMsg);
        // The isShown check keeps repeated errors from re-switching the state.
        if (errorView != null && !errorView.isShown()) {
            showState(2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkNetwork();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // setChecked runs on every scroll state change; the visible range goes to the adapter only
        // at idle.
        if (adapter != null) {
            adapter.setChecked(true);
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                AdapterView listView = adapter.getAdapterView();
                if (listView != null) {
                    adapter.onSizeChanged(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                }
            }
        }

        if (parentFragment != null) {
            parentFragment.onPageChanged(scrollState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
