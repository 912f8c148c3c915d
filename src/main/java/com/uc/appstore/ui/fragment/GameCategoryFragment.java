/*
 * Shows the list of game categories and passes clicks and scrolls on to the classify panel of the
 * hosting activity. execute fetches the game category JSON and parses it into a CategoryMode, and
 * onProgress appends that data to items and hands the list to the adapter. The ListView is looked
 * up inside emptyView, so emptyView must already hold the software_fragment layout when
 * onActivityCreated runs. A click switches the panel to the chosen category and queues a
 * statistics event. A scroll marks the panel's adapter as checked, and a click clears that mark.
 */
package com.uc.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.AppListAdapter;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.Category;
import com.uc.appstore.model2.CategoryMode;
import com.uc.appstore.ui.ClassifyActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class GameCategoryFragment extends BaseDetailFragment
        implements AdapterView.OnItemClickListener {
    private List items;
    private AppListAdapter listAdapter;
    private ListView listView;

    private ClassifyFragment classifyPanel;

    @Override
    public final void reloadData() {
    	super.reloadData();

    }

    @Override
    protected final void onNetworkRestored() {
        // onProgress appends to items rather than replacing them, so clearing items and the
        // adapter here makes the next load start from an empty list.
        if (items != null) {
            items.clear();
            if (listAdapter != null) {
                listAdapter.clearItems();
                listAdapter.reset();
                listView.setVisibility(View.GONE);
                listAdapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);

            }
        }
        this.imageLoader.start();
    }

    @Override
    public final Object execute(int action, Object... params)
            throws IOException, JSONException {

    	new AppApi();
    	// The [soft|game] placeholder in the category path becomes game before the request is
    	// fetched. The parsed CategoryMode is returned as the result of the action.
    	CategoryMode mode = CategoryMode.parse(new ApiRequest("http://store.example/apk"
    	        + "/api/1/category/[soft|game].json".replace("[soft|game]", "game")).fetch());
    	return mode;
    }

    @Override
    public final void onError(int action, String msg) {
        super.onError(action, msg);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initStateViews(LayoutInflater inflater) {
        super.initStateViews(inflater);
        emptyView = inflater.inflate(R.layout.software_fragment, null);
    }

    @Override
    public final void onProgress(int action, Object... args) {
        // args[1] must hold the CategoryMode, or the cast throws. Its data is added to whatever
        // items already holds, and only onNetworkRestored clears items.
        CategoryMode mode = (CategoryMode) args[1];
        if (items == null) {
            items = new ArrayList();
        }
        items.addAll(mode.getData());
        listAdapter.setItems(items);
        listView.setVisibility(View.GONE);
        listAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        // Swaps the loading indicator for the list container once data has arrived.
        this.progressView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        this.progressView.setVisibility(View.VISIBLE);
        // The result of getActivity() must be a ClassifyActivity or the cast throws. Clicks and scrolls need
        // classifyPanel, which is set only here.
        classifyPanel = ((ClassifyActivity) this.getActivity()).getTabFragment();
        listView = (ListView) this.emptyView
                .findViewById(R.id.software_listview);
        listAdapter = new AppListAdapter(getActivity(), listView,
                "CGameFrament");
        listView.setAdapter(listAdapter);
        // Also stores the adapter in the inherited adapter field, so the base class works on the
        // same adapter.
        adapter = listAdapter;
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // The panel reports its scrolls to this fragment as well.
        classifyPanel.setOnScrollListener(this);
        this.imageLoader.start();
        // The base class runs last, once the list, the adapter and the panel are in place.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        try {
            // The clicked position is mapped to its Category through the adapter.
            Category item = this.listAdapter.getAppInfo(position);
            // Hides the panel's class layout and shows its nets layout, then clears the checked
            // mark before the panel shows the category as a game.
            classifyPanel.classLayout.setVisibility(View.GONE);
            classifyPanel.netsLayout.setVisibility(View.VISIBLE);
            classifyPanel.listAdapter.setChecked(false);

            classifyPanel.showCategory(item, "game");
            // Record the category click in the statistics.
            StatEvent e = new StatEvent();
            // Action 25 is queued on taskManager, with the category id as the event name.
            e.action = 25;
            e.name = item.getCategoryId();
            taskManager.enqueue(e);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onScroll(AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Only the first visible item and the visible count go to the panel. totalItemCount goes
        // only to the base class.
        this.classifyPanel.onScroll(view, firstVisibleItem, visibleItemCount);

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change sets checked back to true, undoing what onItemClick set.
        classifyPanel.listAdapter.setChecked(true);
        super.onScrollStateChanged(view, scrollState);
        switch (view.getId()) {
        }
    }
}
