/*
 * Hosts the ranking pages in a ViewPager under a TabHost tab bar, keeps the two in step, and
 * reports a stat event whenever a page is selected. newInstance passes the titles through the
 * arguments and the fragments directly. onActivityCreated builds one tab per title with the
 * fragment at the same index and wires both listeners. Swipes select the tab in onPageSelected,
 * tab clicks move the pager in onTabChanged, and onPageScrolled slides the indicator through
 * tabLayout's left padding. No saved page is restored when the tabs are built.
 */
package com.uc.appstore.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.MainTabPagerAdapter;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.ui.BaseFragment;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.utils.StringUtils;

public final class RankTabFragment extends TabFragment
  implements ViewPager.OnPageChangeListener, View.OnClickListener, TabHost.OnTabChangeListener
{
  public TabHost tabHost;
  public MViewPager viewPager;
  public MainTabPagerAdapter tabAdapter;

  /**
   * The titles go into the arguments under "tabtitle"; the fragments are set on the instance and
   * are not part of the Bundle.
   */
  public static RankTabFragment newInstance(String[] paramArrayOfString, BaseFragment[] paramArrayOfBaseFragment)
  {
    RankTabFragment localRankTabFragment = new RankTabFragment();
    localRankTabFragment.setTabFragments(paramArrayOfBaseFragment);
    Bundle localBundle = new Bundle();
    localBundle.putStringArray("tabtitle", paramArrayOfString);
    localRankTabFragment.setArguments(localBundle);
    return localRankTabFragment;
  }

  @Override
  protected final void onNetworkRestored()
  {
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return LayoutInflater.from(getActivity()).inflate(R.layout.rank_tab_fragment, null);
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    TabWidget localTabWidget = this.tabHost.getTabWidget();
    int i = localTabWidget.getDescendantFocusability();
    // Blocks descendant focus while the tab changes, so the tab widget's children do not take
    // focus, and then puts back the saved setting.
    localTabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.viewPager.setBlocked(false);
    this.tabHost.setCurrentTab(paramInt);
    selectTab(paramInt);
    localTabWidget.setDescendantFocusability(i);
    // Each page reports its own stat event. Pages other than 0 and 1 report action -1.
    int k = -1;
    switch (paramInt)
    {
    case 0:
      k = 33;
      break;
    case 1:
      k = 36;
      break;
    default:
      break;
    }
    StatEvent localStatEvent = new StatEvent();
    localStatEvent.action = k;
    TaskManager.getInstance().enqueue(localStatEvent);
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    // Only positions 0 and 1 move the indicator. For position 1, with screenWidth 720, tabCount 2
    // and offset 180, the padding is indicatorPaddingLeft + 360 + 90.
    switch (paramInt1)
    {
    default:
      return;
    case 0:
      this.tabLayout.setPadding(this.indicatorPaddingLeft + paramInt2 / this.tabCount, 0, 0, 0);
      return;
    case 1:
    }
    this.tabLayout.setPadding(this.indicatorPaddingLeft + this.screenWidth / this.tabCount + paramInt2 / this.tabCount, 0, 0, 0);
  }

  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public final void onActivityCreated(Bundle paramBundle)
  {
    this.tabHost = ((TabHost)getActivity().findViewById(android.R.id.tabhost));
    this.tabHost.setup();
    this.viewPager = ((MViewPager)getActivity().findViewById(R.id.rank_pager));
    this.tabAdapter = new MainTabPagerAdapter(getActivity(), this.tabHost);
    Bundle localBundle = getArguments();
    if (localBundle != null)
      this.tabTitles = localBundle.getStringArray("tabtitle");
    String[] arrayOfString = this.tabTitles;
    BaseFragment[] arrayOfBaseFragment = this.tabFragments;
    // Titles and fragments are read together by index, so tabFragments needs at least as many
    // entries as tabTitles. When the titles are empty or the fragments are null, no tabs are
    // added.
    if ((StringUtils.isNotEmpty(arrayOfString)) && (arrayOfBaseFragment != null))
      for (int j = 0; j < arrayOfString.length; j++)
      {
        TabHost.TabSpec localTabSpec = this.tabHost.newTabSpec(arrayOfString[j]);
        getResources().getColor(R.color.color_top_bar_bg);
        TextView localTextView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.tab_textview, null);
        localTextView.setText(arrayOfString[j]);
        this.tabAdapter.addTab(localTabSpec.setIndicator(localTextView), arrayOfBaseFragment[j]);
      }
    initTabBar(R.id.rank_line_layout, this.tabTitles.length);
    this.tabHost.setOnTabChangedListener(this);
    this.viewPager.setAdapter(this.tabAdapter);
    this.viewPager.setOnPageChangeListener(this);
    super.onActivityCreated(paramBundle);
  }

  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
  }

  @Override
  public final void onClick(View paramView)
  {
  }

  @Override
  public final void onTabChanged(String paramString)
  {
    // Moves the pager to the clicked tab. When the item changes, onPageSelected runs and sends
    // that page's stat event.
    this.viewPager.setCurrentItem(this.tabHost.getCurrentTab());
  }
}
