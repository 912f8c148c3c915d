/*
 * TextView that truncates its own text to maxLines when drawn, cutting on word boundaries and
 * appending "...". onTextChanged stores each outside text change as the full text and marks it for
 * recalculation, and setMaxLines does the same. onDraw then measures the full text with
 * StaticLayout and sets the shortened text, using updatingText so that its own setText is not
 * taken as new full text. When truncation happens, the first toggle view is shown and the second
 * is hidden.
 */
package com.uc.appstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EllipsizingTextView extends TextView {
	private String fullText;
	private boolean needsRecalc;
	// No initializer: one would run after TextView's constructor and undo the setMaxLines it makes
	// for a layout's maxLines. 0 (never set) means no limit.
	private int maxLines;
	/**
	 * Kept here because buildLayout must measure with the same spacing the view draws with; the
	 * defaults match TextView's.
	 */
	private float lineSpacingMult = 1.0F;
	private float lineSpacingAdd = 0.0f;

	public EllipsizingTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context) {
		super(context);
	}

	private final List observers = new ArrayList();
	private boolean updatingText;

	/**
	 * Ignores outside ellipsize settings; onDraw also clears the superclass setting, so its own
	 * cut is the only truncation.
	 */
	@Override
	public void setEllipsize(TextUtils.TruncateAt truncateAt) {

	}

	@Override
	public void setMaxLines(int i) {
		super.setMaxLines(i);
		maxLines = i;
		needsRecalc = true;
	}

	private Layout buildLayout(String text) {
		// The width available for text is the view width minus horizontal padding, so this needs a
		// laid-out view.
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), android.text.Layout.Alignment.ALIGN_NORMAL,
				lineSpacingMult, lineSpacingAdd, false);
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		lineSpacingAdd = add;
		lineSpacingMult = mult;
		super.setLineSpacing(add, mult);
	}

	private boolean ellipsized;

	private View[] toggleViews;

	public final void setToggleViews(View... views) {
		toggleViews = views;
	}

	protected void onDraw(Canvas canvas) {
		if (needsRecalc) {
			super.setEllipsize(null);
			String text = fullText;
			int availableLineCount = maxLines;
			boolean isEllipsized = false;
			// maxLines 0 means no limit, so the full text is shown.
			if (availableLineCount > 0) {
				Layout l = buildLayout(text);
				if (l.getLineCount() > availableLineCount) {
					if (toggleViews != null) {
						for (int i = 0; i < toggleViews.length; i++) {
							if (toggleViews[i] != null && i == 0) {
								toggleViews[i].setVisibility(View.VISIBLE);
							}
							if (toggleViews[i] != null && i == 1) {
								toggleViews[i].setVisibility(View.GONE);
							}
						}
					}

					System.out.println(l.getLineCount() + "\t"
							+ availableLineCount);
					String workingText = fullText.substring(0, Math.max(0, l.getLineEnd(availableLineCount - 1) - 12)).trim();
					Layout l2;
					for (l2 = buildLayout(workingText + "..."); l2.getLineCount() > availableLineCount;) {
						System.out.println(l2.getLineCount() + "\t"
								+ availableLineCount);
						// Drops the last word on each pass until the text plus "..." fits; with no
						// space left, the current text is used even if it still overflows.
						int lastSpace = workingText.lastIndexOf(' ');
						System.out.println(lastSpace);
						if (lastSpace == -1)
							break;
						workingText = workingText.substring(0, lastSpace);
						l2 = buildLayout(workingText + "...");
					}

					text = workingText + "...";
					isEllipsized = true;
				}
			}
			// Skips setText when the text is unchanged.
			if (!text.equals(getText())) {
				updatingText = true;
				try {
					setText(text);
				} finally {
					updatingText = false;
				}
			}
			needsRecalc = false;
			if (isEllipsized != ellipsized) {
				ellipsized = isEllipsized;
				Iterator iterator = observers.iterator();
				while (iterator.hasNext()) {
					iterator.next();
				}
			}
		}

		super.onDraw(canvas);
	}

	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!updatingText) {
			fullText = text.toString();
			needsRecalc = true;
		}
	}
}
