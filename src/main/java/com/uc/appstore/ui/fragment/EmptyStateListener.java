package com.uc.appstore.ui.fragment;

import com.uc.appstore.R;
import com.uc.appstore.ui.TabChangeListener;

final class EmptyStateListener
  implements TabChangeListener
{
  final UpdateFragment fragment;

  EmptyStateListener(UpdateFragment paramUpdateFragment)
  {
    this.fragment = paramUpdateFragment;
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    // Page 0 shows the no-update message; any other page hides it and shows the list, but only
    // once noUpdateView exists.
    switch (paramInt)
    {
    default:
      if (this.fragment.noUpdateView != null)
      {
        this.fragment.noUpdateView.setVisibility(8);
        this.fragment.updateListView.setVisibility(0);
      }
      break;
    case 0:
      // Leaves the views untouched while either view is still null.
      if ((this.fragment.noUpdateView == null) || (this.fragment.noUpdateTextView == null))
        break;
      this.fragment.noUpdateTextView.setCompoundDrawablesWithIntrinsicBounds(null, this.fragment.k().getDrawable(R.drawable.no_update_log), null, null);
      this.fragment.noUpdateView.setVisibility(0);
      this.fragment.updateListView.setVisibility(8);
      this.fragment.progressView.setVisibility(8);
    }
    // Reached for every page, including the early break on page 0.
    this.fragment.emptyView.setVisibility(0);
    UpdateFragment.onStateShown();
  }
}
