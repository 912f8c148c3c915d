/*
 * Caches the three views of one topic row so SubjectListAdapter.getView finds them through the
 * row's tag.
 */
package com.uc.appstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class SubjectItemHolder {
    final SubjectListAdapter adapter;
    ImageView icon;
    TextView title;
    TextView details;

    public SubjectItemHolder(SubjectListAdapter subjectListAdapter) {
        this.adapter = subjectListAdapter;
    }
}
