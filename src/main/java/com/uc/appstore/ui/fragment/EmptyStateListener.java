package com.uc.appstore.ui.fragment;

import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.ui.TabChangeListener;

final class EmptyStateListener
  implements TabChangeListener
{
  final UpdateFragment fragment;

  EmptyStateListener(UpdateFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onPageSelected(int count)
  {
    // The adapter's row count: 0 shows the no-update message; any other count hides it and shows
    // the list, but only once noResultView exists.
    switch (count)
    {
    default:
      if (this.fragment.noResultView != null)
      {
        this.fragment.noResultView.setVisibility(View.GONE);
        this.fragment.listView.setVisibility(View.VISIBLE);
      }
      break;
    case 0:
      // Leaves the views untouched while either view is still null.
      if ((this.fragment.noResultView == null) || (this.fragment.noResultText == null))
        break;
      this.fragment.noResultText.setCompoundDrawablesWithIntrinsicBounds(null, this.fragment.getResources().getDrawable(R.drawable.no_update_log), null, null);
      this.fragment.noResultView.setVisibility(View.VISIBLE);
      this.fragment.listView.setVisibility(View.GONE);
      this.fragment.progressView.setVisibility(View.GONE);
    }
    // Reached for every count, including the early break on 0.
    this.fragment.emptyView.setVisibility(View.VISIBLE);
    UpdateFragment.refreshCountText();
  }
}
