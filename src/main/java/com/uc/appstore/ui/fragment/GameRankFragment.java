/*
 * Shows a paged ranking of games in a list and loads each page in two requests. Starting
 * imageLoader with task type 0 pairs with execute(0), which fetches the weekly top games for the
 * current page. onProgress(0) keeps those items, collects their ids and types into pairs, and
 * starts task type 1; execute(1) then sends pairs to setLikeDetail. onProgress(1) copies the
 * returned ding counts onto the items, appends them to allItems, gives that list to the adapter
 * and advances page. onScroll starts the next page when the list end is reached, and hasMore stops
 * a second load from starting while one is pending.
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

public final class GameRankFragment extends BaseDetailFragment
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
   * load, and goes back to 1 in onNetworkRestored.
   */
  private int page = 1;
  /**
   * Cleared when a scroll load starts and set again only when request 1 finishes, so one load at a
   * time starts from the bottom of the list.
   */
  private boolean hasMore = true;
  /**
   * Starts as a non-empty value so the first scroll check can pass. After that it holds the last
   * page's more-URL, and a null or empty value stops further scroll loads.
   */
  private Object nextUrl = "url";
  /**
   * Holds every item loaded so far across pages; this is the list the adapter is given.
   */
  private List allItems = new ArrayList();
  private WeeklyTopMode result;
  private List<AppDetails> items;
  private String[][] pairs;

  @Override
  public final void reloadData()
  {
    super.reloadData();
    CustomApplication.defaultTag = "RGameFragment";
  }

  /**
   * Builds the list from the activity's view tree, with the same tag that reloadData() sets. It
   * then starts the first page request (task type 0), with the empty view hidden and the progress
   * view shown.
   */
  @Override
  protected final void markRefreshed()
  {
    super.markRefreshed();
    this.listView = ((ListView)getActivity().findViewById(R.id.game_rank_listview));
    this.rankAdapter = new UpdateAdapter(getActivity(), this.listView, "RGameFragment");
    this.rankAdapter.setCategoryId(38);
    this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_progressbar_latest, null);
    // the footer is added before setAdapter so that it can be added again later
    this.listView.addFooterView(this.footerView);
    this.adapter = this.rankAdapter;
    this.listView.setAdapter(this.rankAdapter);
    this.listView.setOnScrollListener(this);
    this.listView.setOnItemClickListener(this);
    this.listView.removeFooterView(this.footerView);
    this.emptyView.setVisibility(View.INVISIBLE);
    this.progressView.setVisibility(View.VISIBLE);
    this.imageLoader.setTaskType(0);
    this.imageLoader.start();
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
      // Request 0 fetches the weekly top games for the current page and passes 20 as the size.
      return AppApi.getWeeklyTopGame(0, this.page, 20);
    case 1:
    }
    // Request 1 is reached by falling through case 1. It sends the [appId, appType] rows that
    // onProgress(0) built.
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
  public final void initStateViews(LayoutInflater paramLayoutInflater)
  {
    super.initStateViews(paramLayoutInflater);
    this.emptyView = paramLayoutInflater.inflate(R.layout.game_rank_fragment, null);
  }

  @Override
  public final void onProgress(int paramInt, Object[] paramArrayOfObject)
  {
    switch (paramInt)
    {
    default:
      return;
    case 0:
      // Removes the loading footer that onScroll added before fetching this page.
      if (this.listView.getFooterViewsCount() > 0)
        this.listView.removeFooterView(this.footerView);
      this.result = ((WeeklyTopMode)paramArrayOfObject[1]);
      this.items = this.result.getData();
      // A null or empty more-URL here stops onScroll from asking for further pages.
      this.nextUrl = this.result.getMoreURL();
      // Holds one row per item as [appId, appType], which request 1 sends.
      this.pairs = new String[this.items.size()][2];
      for (int n = 0; ; n++)
      {
        if (n >= this.items.size())
        {
          // Only the second request is started here. The list shown to the user is not updated
          // until its ding counts come back.
          initImageLoader();
          this.imageLoader.setTaskType(1);
          this.imageLoader.start();
          return;
        }
        this.pairs[n][0] = this.items.get(n).getAppId();
        this.pairs[n][1] = this.items.get(n).getAppType();
      }
    case 1:
    }
    LikeDetailMode localLikeDetailMode = (LikeDetailMode)paramArrayOfObject[1];
    this.hasMore = true;
    // The ding field arrives as a bracketed comma list; for example "[3,5,7]" becomes
    // ["3","5","7"]. Entry i goes to item i, so the order must match items.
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
  public final void onActivityCreated(Bundle paramBundle)
  {
    this.progressView.setVisibility(View.VISIBLE);
    this.emptyView.setVisibility(View.INVISIBLE);
    super.onActivityCreated(paramBundle);
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Positions at or past the adapter count belong to the footer row and are ignored.
    if (paramInt < this.rankAdapter.getCount())
    {
      AppDetails localAppDetails = this.rankAdapter.getApp(paramInt);
      Intent localIntent = new Intent(getActivity(), DetailsActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putString("key_type", "key_type_common");
      localBundle.putSerializable("key_details", localAppDetails);
      localIntent.putExtras(localBundle);
      startActivity(localIntent);
      CustomApplication.appSecret = "";
      if (localAppDetails != null)
      {
        StatEvent localStatEvent = new StatEvent();
        // Action 37 records the opening of a game-rank item together with its app id. It is
        // skipped when the row has no details.
        localStatEvent.action = 37;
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
    // rows, its bottom is showing.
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
