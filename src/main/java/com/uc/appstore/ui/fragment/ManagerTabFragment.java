/*
 * Hosts a set of child fragments as ViewPager pages under a TabHost tab bar and keeps the two in
 * step. newInstance stores the titles in the arguments and hands the fragments over directly.
 * onActivityCreated pairs each title with the fragment at the same index, wires both listeners,
 * and reopens the page saved in MainTabActivity.managerTab. Tab clicks move the pager through
 * onTabChanged, swipes move the tab through onPageSelected, and onPageScrolled slides the
 * indicator by changing tabLayout's left padding.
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
import com.uc.appstore.ui.BaseFragment;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.utils.StringUtils;

public final class ManagerTabFragment extends TabFragment
  implements ViewPager.OnPageChangeListener, View.OnClickListener, TabHost.OnTabChangeListener
{
  public TabHost tabHost;
  public MViewPager viewPager;
  public MainTabPagerAdapter tabAdapter;

  /**
   * The fragments go straight onto the instance rather than into the Bundle. The titles and the
   * display value are stored as arguments under "tabtitle" and "tab_display".
   */
  public static ManagerTabFragment newInstance(String[] paramArrayOfString, BaseFragment[] paramArrayOfBaseFragment, int paramInt)
  {
    ManagerTabFragment localManagerTabFragment = new ManagerTabFragment();
    localManagerTabFragment.setTabFragments(paramArrayOfBaseFragment);
    Bundle localBundle = new Bundle();
    localBundle.putStringArray("tabtitle", paramArrayOfString);
    localBundle.putInt("tab_display", paramInt);
    localManagerTabFragment.setArguments(localBundle);
    return localManagerTabFragment;
  }

  @Override
  protected final void onNetworkRestored()
  {
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return LayoutInflater.from(getActivity()).inflate(R.layout.manager_tab_fragment, null);
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    // Blocks descendant focus while the tab changes, so the tab widget's children do not take
    // focus, and then restores the previous setting.
    TabWidget localTabWidget = this.tabHost.getTabWidget();
    int i = localTabWidget.getDescendantFocusability();
    localTabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.viewPager.setBlocked(false);
    this.tabHost.setCurrentTab(paramInt);
    selectTab(paramInt);
    localTabWidget.setDescendantFocusability(i);
    // Kept in a static so that onActivityCreated() reopens this page the next time the tabs are built.
    MainTabActivity.managerTab = paramInt;
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    // Only positions 0 to 2 move the indicator; any other position returns without a change.
    switch (paramInt1)
    {
    default:
      return;
    case 0:
      this.tabLayout.setPadding(this.indicatorPaddingLeft + paramInt2 / this.tabCount, 0, 0, 0);
      return;
    case 1:
      // Padding is indicatorPaddingLeft plus position times screenWidth/tabCount plus
      // offset/tabCount. For example, with screenWidth 720, tabCount 3, position 1 and offset 360,
      // it is indicatorPaddingLeft + 240 + 120.
      this.tabLayout.setPadding(this.indicatorPaddingLeft + this.screenWidth / this.tabCount + paramInt2 / this.tabCount, 0, 0, 0);
      return;
    case 2:
    }
    this.tabLayout.setPadding(this.indicatorPaddingLeft + this.screenWidth * 2 / this.tabCount + paramInt2 / this.tabCount, 0, 0, 0);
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
    this.viewPager = ((MViewPager)getActivity().findViewById(R.id.pager));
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
      for (int k = 0; k < arrayOfString.length; k++)
      {
        TabHost.TabSpec localTabSpec = this.tabHost.newTabSpec(arrayOfString[k]);
        getResources().getColor(R.color.color_top_bar_bg);
        TextView localTextView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.tab_textview, null);
        localTextView.setText(arrayOfString[k]);
        this.tabAdapter.addTab(localTabSpec.setIndicator(localTextView), arrayOfBaseFragment[k]);
      }
    initTabBar(R.id.line_layout, this.tabTitles.length);
    this.tabHost.setOnTabChangedListener(this);
    this.viewPager.setAdapter(this.tabAdapter);
    this.viewPager.setOnPageChangeListener(this);
    // Keeps up to two pages on each side of the current page attached.
    this.viewPager.setOffscreenPageLimit(2);
    // Restores the page recorded by onPageSelected and places the indicator under it. For example,
    // with screenWidth 720, tabCount 3 and item 2, the padding is indicatorPaddingLeft + 480.
    this.viewPager.setCurrentItem(MainTabActivity.managerTab);
    int currentItem = this.viewPager.getCurrentItem();
    int n = this.indicatorPaddingLeft + currentItem * (this.screenWidth / this.tabCount);
    this.tabLayout.setPadding(n, 0, 0, 0);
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
    // Moves the pager to the tab the user picked. When the item changes, the pager's
    // onPageSelected then sets the tab and records it.
    this.viewPager.setCurrentItem(this.tabHost.getCurrentTab());
  }
}
