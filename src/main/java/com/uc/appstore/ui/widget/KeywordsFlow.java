package com.uc.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.appstore.model.SoftInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Keyword cloud: each rearrangement animates the current TextViews out and lays out new ones from
 * the keyword list. Each child's tag is an int[4] holding {left, top, text width, distance of the
 * top from the vertical centre}.
 */
public class KeywordsFlow extends FrameLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final long DEFAULT_ANIM_DURATION = 800;
	private static final int ANIMATION_IN = 1;
	private static final int ANIMATION_OUT = 2;
	private static final int ANIMATION_STATIC = 3;
	private static final int ANIMATION_RETAIN = 4;

	/**
	 * These are static, so every constructor call replaces them for all instances.
	 */
	private static Interpolator decelerateInterpolator = null;
	private static AlphaAnimation fadeIn = null;
	private static AlphaAnimation fadeOut = null;
	private static ScaleAnimation growIn = null;
	private static ScaleAnimation shrinkIn = null;
	private static ScaleAnimation shrinkOut = null;
	private static ScaleAnimation enlargeOut = null;
	private Random random;
	private List<SoftInfo> items;
	private long lastStartTime;
	private int width;
	private int height;
	private boolean needsLayout;
	private long duration;
	private View.OnClickListener clickListener;
	private int enterType;
	private int exitType;

	public KeywordsFlow(Context context) {
		super(context);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Reads only indices 0 to 2 of coods, so the three-element array built in animateOut is
	 * enough. x is the offset of the text centre from the view centre, and y is the offset of the
	 * top. E.g. halfWidth 240, left 300, width 80 gives x = 100.
	 */
	private AnimationSet createAnimationSet(int coods[], int halfWidth,
			int halfHeight, int animationType) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(decelerateInterpolator);
		int x = coods[0] + (coods[2] >> 1) - halfWidth;
		int y = coods[1] - halfHeight;
		switch (animationType) {
		case ANIMATION_IN:
			animationSet.addAnimation(fadeIn);
			animationSet.addAnimation(shrinkIn);
			// IN starts twice as far out (200 in the example) and slides into place while
			// shrinking from 2x. OUT mirrors it outward.
			x <<= 1;
			y <<= 1;
			animationSet.addAnimation(new TranslateAnimation(x, 0, y, 0));
			break;
		case ANIMATION_OUT:
			animationSet.addAnimation(fadeOut);
			animationSet.addAnimation(enlargeOut);
			x <<= 1;
			y <<= 1;
			animationSet.addAnimation(new TranslateAnimation(0, x, 0, y));
			break;
		case ANIMATION_STATIC:
			animationSet.addAnimation(fadeIn);
			animationSet.addAnimation(growIn);
			// STATIC grows from the view centre into its place. RETAIN collapses back into the
			// centre.
			x = -coods[0] + halfWidth;
			y = -coods[1] + halfHeight;
			animationSet.addAnimation(new TranslateAnimation(x, 0, y, 0));
			break;
		case ANIMATION_RETAIN:
			animationSet.addAnimation(fadeOut);
			animationSet.addAnimation(shrinkOut);
			x = -coods[0] + halfWidth;
			y = -coods[1] + halfHeight;
			animationSet.addAnimation(new TranslateAnimation(0, x, 0, y));
			break;
		}
		animationSet.setDuration(duration);
		return animationSet;
	}

	/**
	 * Ascending swap sort on coords[3] over only the first length entries; later entries are left
	 * untouched.
	 */
	private static final void sortByDistance(LinkedList views, int length) {
		for (int i = 0; i < length; i++) {
			for (int j = i + 1; j < length; j++) {
				int[] coords1 = (int[]) ((TextView) views.get(j)).getTag();
				int[] coords2 = (int[]) ((TextView) views.get(i)).getTag();
				if (coords1[3] < coords2[3]) {
					TextView temp = (TextView) views.get(i);
					views.set(i, views.get(j));
					views.set(j, temp);
				}
			}
		}
	}

	/**
	 * Places the views nearest the centre first. A later view may be pulled toward the centre
	 * until it is within avgHeight of the nearest earlier view on its side that overlaps it
	 * horizontally.
	 */
	private void placeViews(LinkedList views, int halfWidth,
			int halfHeight, int avgHeight) {
		final int max = views.size();
		sortByDistance(views, max);

		for (int i = 0; i < max; i++) {
			TextView child = (TextView) views.get(i);
			int[] coords = (int[]) child.getTag();
			int dy = coords[1] - halfHeight;
			int absDy = Math.abs(dy);
			for (int j = i - 1; j >= 0; j--) {
				int[] coords2 = (int[]) ((TextView) views.get(j)).getTag();
				int x1 = coords2[0];
				int x2 = x1 + coords2[2];
				// Skips earlier views across the centre line. With dy 0, every earlier view is
				// skipped.
				if ((coords2[1] - halfHeight) * dy <= 0)
					continue;
				int x3 = coords[0];
				int x4 = x3 + coords[2];

				boolean isOverlay = false;
				// The intervals are closed, so touching edges count as overlap.
				if (x3 >= x1 && x3 <= x2) {
					isOverlay = true;
				} else if (x4 >= x1 && x4 <= x2) {
					isOverlay = true;
				} else if (x1 >= x3 && x1 <= x4) {
					isOverlay = true;
				} else if (x2 >= x3 && x2 <= x4) {
					isOverlay = true;
				}
				if (!isOverlay)
					continue;

				absDy = Math.abs(coords[1] - coords2[1]);
				if (absDy > avgHeight)
					break;
				if (Math.abs(dy) > 0) {
					absDy = 0;
					break;
				}
				absDy = Math.abs(dy);
				break;
			}
			// With no overlapping neighbour, absDy is the distance to the centre. E.g. dy -200 and
			// avgHeight 60 give absDy 140, so yy is 70..139 and the top moves down by that much.
			if (absDy > avgHeight) {
				absDy -= avgHeight;
				int yy = Math.max(random.nextInt(absDy), absDy >> 1);
				yy = yy * dy / Math.abs(dy);
				int newy = coords[1] - yy;
				coords[1] = newy;
				coords[3] = Math.abs(coords[1] - halfHeight);
				// Only the first i+1 entries are re-sorted, so every later view is still placed
				// exactly once.
				sortByDistance(views, i + 1);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.leftMargin = coords[0];
			lp.topMargin = coords[1];
			addView(child, lp);

			AnimationSet animationSet = createAnimationSet(coords, halfWidth,
					halfHeight, enterType);
			child.startAnimation(animationSet);
		}
	}

	private void init() {
		duration = DEFAULT_ANIM_DURATION;
		random = new Random();
		items = new ArrayList<SoftInfo>();
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		decelerateInterpolator = AnimationUtils
				.loadInterpolator(getContext(),
						android.R.anim.decelerate_interpolator);

		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		shrinkIn = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		enlargeOut = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
		growIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		shrinkOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
	}

	/**
	 * Returns false and leaves needsLayout set when the size or items are missing, so a later size
	 * change can still trigger the layout.
	 */
	private boolean layoutKeywords() {
		if (width <= 0 || height <= 0 || items == null || items.size() <= 0
				|| !needsLayout)
			return false;
		// Cleared before laying out, so repeated global-layout callbacks don't add the views
		// twice.
		needsLayout = false;
		lastStartTime = System.currentTimeMillis();

		final int halfWidth = width >> 1;
		final int halfHeight = height >> 1;

		int max = items.size();
		// Each item takes a distinct x slot and a distinct y slot, removed at random. E.g. width
		// 480, height 600 and 6 items give x slots 0, 80 .. 400 and y slots 25, 125 .. 525.
		int wn = width / max;
		int hn = height / max;

		LinkedList<Integer> xSlots = new LinkedList<Integer>();
		LinkedList<Integer> ySlots = new LinkedList<Integer>();
		for (int i = 0; i < max; i++) {
			xSlots.add(i * wn);
			ySlots.add(i * hn + (hn >> 2));
		}

		LinkedList topViews = new LinkedList();
		LinkedList bottomViews = new LinkedList();
		for (int i = 0; i < max; i++) {
			String key = items.get(i).getTitle().length() > 8 ? items
					.get(i).getTitle().substring(0, 8)
					: items.get(i).getTitle();
			int j = random.nextInt(12);
			int color = getResources().getIdentifier(
					"com.uc.appstore:color/c" + j, null, null);

			int textColor = getResources().getColor(color);

			int[] coords = { xSlots.remove(random.nextInt(xSlots.size())),
					ySlots.remove(random.nextInt(ySlots.size())), 0, 0 };
			// The text size must be set before measureText, so the measured width matches the
			// drawn 20 to 25 sp text.
			int textSize = 20 + random.nextInt(6);
			TextView item = new TextView(getContext());
			item.setOnClickListener(clickListener);
			item.setText(key);
			item.setTextColor(textColor);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			item.setGravity(Gravity.CENTER);

			coords[2] = (int) Math.ceil(item.getPaint().measureText(key));
			// keep child's x within width.
			if (coords[0] + coords[2] > width - (wn >> 1)) {
				// E.g. width 480, wn 80 and text width 120 give left 280..319, so the right edge
				// is at most 439.
				coords[0] = width - coords[2] - wn + random.nextInt(wn >> 1);
			} else if (coords[0] == 0) {
				// A view in slot 0 is nudged right by at least wn/3, e.g. 26..79 for wn 80.
				coords[0] = Math.max(random.nextInt(wn), wn / 3);
			}
			coords[3] = Math.abs(coords[1] - halfHeight);
			item.setTag(coords);
			// Views exactly on the centre line go into the top group.
			if (coords[1] > halfHeight)
				bottomViews.add(item);
			else
				topViews.add(item);
		}
		placeViews(topViews, halfWidth, halfHeight, hn);
		placeViews(bottomViews, halfWidth, halfHeight, hn);
		return true;
	}

	public final void resetDuration() {
		duration = DEFAULT_ANIM_DURATION;
	}

	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Keeps the caller's list, so clearKeywords empties that same list.
	 */
	public final void setKeywords(List keywords) {
		items = keywords;
	}

	/**
	 * Even random ints bring the new views in from outside. Odd ones, negatives included, grow
	 * them from the centre.
	 */
	public final boolean animateRandom() {
		boolean hasAnimation = false;
		int enterDirection = random.nextInt();
		if (enterDirection % 2 == 0) {
			hasAnimation = animateOut(ANIMATION_IN);
		} else {
			hasAnimation = animateOut(ANIMATION_OUT);
		}
		return hasAnimation;
	}

	/**
	 * Ignored until duration ms have passed since the last layout started. The returned flag says
	 * only whether a new layout ran.
	 */
	private boolean animateOut(int animationType) {
		boolean hasAnimation = false;
		if ((System.currentTimeMillis() - lastStartTime) > duration) {
			needsLayout = true;
			// IN pairs with RETAIN: new views fly in while the old ones collapse into the centre.
			// OUT pairs with STATIC.
			if (animationType == ANIMATION_IN) {
				enterType = ANIMATION_IN;
				exitType = ANIMATION_RETAIN;
			} else if (animationType == ANIMATION_OUT) {
				enterType = ANIMATION_STATIC;
				exitType = ANIMATION_OUT;
			}
			// Walks backward so removeView doesn't shift indices still to be visited. GONE
			// children are the ones whose exit animation finished in an earlier round.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				TextView child = (TextView) getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					removeView(child);
				} else {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					int[] coods = { lp.leftMargin, lp.topMargin,
							child.getWidth() };
					AnimationSet outAnim = createAnimationSet(coods,
							width >> 1, height >> 1, exitType);
					child.startAnimation(outAnim);
					outAnim.setAnimationListener(new KeywordHideListener(this,
							child));
				}
			}
			hasAnimation = layoutKeywords();
		}
		return hasAnimation;
	}

	public final void clearKeywords() {
		items.clear();
	}

	/**
	 * Lays out only when the size changes, and only if an earlier animation request left
	 * needsLayout set.
	 */
	@Override
	public void onGlobalLayout() {
		final int w = this.getWidth();
		final int h = this.getHeight();
		if (this.width != w || this.height != h) {
			this.width = w;
			this.height = h;
			layoutKeywords();
		}
	}
}
