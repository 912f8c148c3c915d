/*
 * Lists a paged weekly software ranking and loads it in two requests per page. Starting
 * imageLoader with task type 0 pairs with execute(0), which fetches the current page from
 * getWeeklyTopSoft. onProgress(0) records the items and their [appId, appType] rows and starts
 * task type 1, whose execute(1) sends those rows to setLikeDetail. onProgress(1) copies the ding
 * counts onto the items, appends them to allItems, refreshes the adapter and advances page.
 * Reaching the end of the list in onScroll starts the next page, guarded by hasMore and nextUrl.
 */
package com.uc.appstore.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.model2.WeeklyTopMode;
import com.uc.appstore.ui.DetailsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Same two-request paging as the game ranking, using getWeeklyTopSoft. Here the views are built in
 * onActivityCreated() from emptyView.
 */
public final class SoftwareRankFragment extends BaseDetailFragment
  implements AdapterView.OnItemClickListener
{
  private ListView listView;
  /**
   * Holds the index just past the last visible row, which onScroll compares with the list count.
   */
  private int lastVisibleIndex;
  private View footerView;
  private UpdateAdapter rankAdapter;
  /**
   * Holds the next page to request. It starts at 1, rises by one after each completed two-step
   * load, and resets to 1 in onNetworkRestored.
   */
  private int page = 1;
  private List allItems = new ArrayList();
  /**
   * Cleared when a scroll load starts and set again only when request 1 finishes, so one load at a
   * time starts from the bottom of the list.
   */
  private boolean hasMore = true;
  /**
   * Starts non-empty so the first scroll check can pass, then holds the last page's more-URL. A
   * null or empty value stops scroll loads.
   */
  private Object nextUrl = "url";
  private WeeklyTopMode result;
  private List<AppDetails> items;
  private String[][] pairs;

  @Override
  public final void reloadData()
  {
    super.reloadData();
    CustomApplication.defaultTag = "RSoftwareRankFragment";
  }

  /**
   * Starts over from page 1 with an empty list, then requests that page again.
   */
  @Override
  protected final void onNetworkRestored()
  {
    this.page = 1;
    if (this.allItems != null)
      this.allItems.clear();
    this.rankAdapter.setApps(this.allItems);
    this.imageLoader.setTaskType(0);
    this.imageLoader.start();
  }

  @Override
  public final Object execute(int paramInt, Object[] paramArrayOfObject)
    throws IOException, JSONException
  {
    new AppApi();
    switch (paramInt)
    {
    default:
      return null;
    case 0:
      // Request 0 fetches the weekly top software for the current page and passes 20 as the size.
      return AppApi.getWeeklyTopSoft(0, this.page, 20);
    case 1:
    }
    // Request 1 is reached by falling through case 1. It sends the rows built in onProgress(0).
    return AppApi.setLikeDetail(this.pairs);
  }

  @Override
  public final void onError(int paramInt, String paramString)
  {
    super.onError(paramInt, paramString);
  }

  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  @Override
  protected final void initStateViews(LayoutInflater paramLayoutInflater)
  {
    super.initStateViews(paramLayoutInflater);
    this.emptyView = paramLayoutInflater.inflate(R.layout.software_rank_fragment, null);
  }

  @Override
  public final void onProgress(int paramInt, Object[] paramArrayOfObject)
  {
    switch (paramInt)
    {
    default:
      return;
    case 0:
      // Removes the loading footer that onScroll added before this page was fetched.
      if (this.listView.getFooterViewsCount() > 0)
        this.listView.removeFooterView(this.footerView);
      this.result = ((WeeklyTopMode)paramArrayOfObject[1]);
      this.items = this.result.getData();
      // Holds one [appId, appType] row per item for request 1.
      this.pairs = new String[this.items.size()][2];
      for (int m = 0; ; m++)
      {
        if (m >= this.items.size())
        {
          // Unlike the game list, the more-URL is stored after the rows are built. A null or empty
          // value stops onScroll from loading more.
          this.nextUrl = this.result.getMoreURL();
          initImageLoader();
          this.imageLoader.setTaskType(1);
          this.imageLoader.start();
          return;
        }
        this.pairs[m][0] = this.items.get(m).getAppId();
        this.pairs[m][1] = this.items.get(m).getAppType();
      }
    case 1:
    }
    LikeDetailMode localLikeDetailMode = (LikeDetailMode)paramArrayOfObject[1];
    this.hasMore = true;
    // The ding field arrives as a bracketed comma list; for example "[3,5,7]" becomes
    // ["3","5","7"]. Entry i is given to item i, so the order must match items.
    String[] arrayOfString = localLikeDetailMode.getDing().replaceAll("\\[", "").replaceAll("\\]", "").split(",");
    int i = 0;
    while (true)
    {
      if (i >= this.items.size())
      {
        // Appends this page after the earlier ones. Advancing page afterwards makes the next
        // scroll load ask for the following page.
        this.allItems.addAll(this.items);
        if ((this.allItems != null) && (this.allItems.size() != 0))
        {
          this.rankAdapter.setApps(this.allItems);
          this.listView.setVisibility(View.GONE);
          this.rankAdapter.notifyDataSetChanged();
          this.listView.setVisibility(View.VISIBLE);
        }
        this.page = (1 + this.page);
        showState(3);
        return;
      }
      this.items.get(i).setDing(arrayOfString[i]);
      i++;
    }
  }

  @Override
  protected final void onRetry(int paramInt)
  {
    super.onRetry(paramInt);
  }

  /**
   * Looks the list up inside emptyView, which initStateViews inflates, so emptyView must already
   * exist here. The first page request is started before the base class's onActivityCreated runs.
   */
  @Override
  public final void onActivityCreated(Bundle paramBundle)
  {
    this.progressView.setVisibility(View.VISIBLE);
    this.listView = ((ListView)this.emptyView.findViewById(R.id.software_rank_listview));
    this.rankAdapter = new UpdateAdapter(getActivity(), this.listView, "RSoftwareRankFragment");
    // Gives the adapter category id 35, where the game list uses 38.
    this.rankAdapter.setCategoryId(35);
    this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_progressbar_latest, null);
    this.adapter = this.rankAdapter;
    // the footer is added before setAdapter so that it can be added again later
    this.listView.addFooterView(this.footerView);
    this.listView.setAdapter(this.rankAdapter);
    this.listView.setOnScrollListener(this);
    this.listView.setOnItemClickListener(this);
    this.listView.removeFooterView(this.footerView);
    this.emptyView.setVisibility(View.INVISIBLE);
    this.imageLoader.setTaskType(0);
    this.imageLoader.start();
    super.onActivityCreated(paramBundle);
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Positions at or past the adapter count belong to the footer row and are ignored.
    if (paramInt < this.rankAdapter.getCount())
    {
      AppDetails localAppDetails = this.rankAdapter.getApp(paramInt);
      CustomApplication.appSecret = "";
      Intent localIntent = new Intent(getActivity(), DetailsActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putString("key_type", "key_type_common");
      localBundle.putSerializable("key_details", localAppDetails);
      localIntent.putExtras(localBundle);
      startActivity(localIntent);
      if (localAppDetails != null)
      {
        StatEvent localStatEvent = new StatEvent();
        // Action 34 records the opening of a software-rank item with its app id. It is skipped
        // when the row has no details.
        localStatEvent.action = 34;
        localStatEvent.id = localAppDetails.getAppId();
        TaskManager.getInstance().enqueue(localStatEvent);
      }
    }
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    super.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    // For example, with first visible row 12 and 8 visible rows, this is 20; if the list holds 20
    // rows, the bottom is showing.
    this.lastVisibleIndex = (paramInt1 + paramInt2);
    if (paramAbsListView.getCount() == this.lastVisibleIndex)
    {
      // A load starts only when none is pending and the last page reported a non-empty more-URL.
      if ((this.hasMore) && (this.nextUrl != null) && (!"".equals(this.nextUrl)))
      {
        this.hasMore = false;
        this.listView.addFooterView(this.footerView);
        int i = paramAbsListView.getCount() - 1;
        this.listView.setSelection(i);
        initImageLoader();
        this.imageLoader.setTaskType(0);
        this.imageLoader.start();
      }
    }
  }
}
