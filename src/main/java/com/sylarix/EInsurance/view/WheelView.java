package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.sylarix.EInsurance.view.adapter.NumericWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter with the selected row in the
 * middle between two lines; dragging or flinging turns the wheel, and it always settles on a
 * whole row. Every change of the selected row is reported to the changing listeners. In cyclic
 * mode the last row is followed by the first one again.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Row height in dp when the view's height is not fixed by its layout. */
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_SP = 17;
	private static final int SETTLE_DURATION = 300;
	private static final int SELECTED_TEXT_COLOR = Color.parseColor("#333333");
	private static final int TEXT_COLOR = Color.parseColor("#999999");
	private static final int LINE_COLOR = Color.parseColor("#DDDDDD");

	private NumericWheelAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Listeners are called in the order they were added, and a listener added twice is called
	 * twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_SETTLE = 2;
	/**
	 * Keeping the fling bounds at a quarter of Integer.MAX_VALUE leaves room so scroller positions
	 * and deltas cannot overflow an int.
	 */
	private static final int FLING_RANGE = Integer.MAX_VALUE / 4;

	/** Pixels the rows are moved from their rest position; positive means moved down. */
	private int scrollingOffset;
	/** What the scroller is doing: nothing, a fling, or settling on a row. */
	private int scrollMode = MODE_NONE;
	private Scroller scroller;
	private int lastScrollY;
	private GestureDetector gestureDetector;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/**
	 * Sets the rows to show. The selected index is kept, but moved to the last row when the new
	 * adapter has fewer rows (listeners are told of that move).
	 */
	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Any fling or settle is stopped so it does not keep moving the old offset against the new
		// rows.
		scroller.forceFinished(true);
		scrollMode = MODE_NONE;
		scrollingOffset = 0;
		int count = getItemsCount();
		// An empty adapter leaves currentItem unchanged.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Selects row index without animation. Out of range, the index wraps round in cyclic mode and
	 * is clamped to the first or last row otherwise. Listeners are told when the row changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// This wraps negative indices too: for index -1 and count 10, ((-1 % 10) + 10) %
				// 10 = 9.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(count - 1, index));
			}
		}
		scroller.forceFinished(true);
		scrollMode = MODE_NONE;
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Number of rows shown at once (an odd number keeps the selected row in the middle). */
	public void setVisibleItems(int count) {
		// There is at least one row, since getItemHeight divides by visibleItems.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentHeight > 0) {
			// The row height is the content height split evenly, for example 200px / 5 = 40px. It
			// is at least 1 because doScroll divides by it.
			return Math.max(1, contentHeight / visibleItems);
		}
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The real height is unknown while measuring, so the default row height is used. The
		// desired width is the widest text plus one row height of margin.
		int itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		float widest = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = viewAdapter.getItemText(i);
			if (text != null) {
				widest = Math.max(widest, textPaint.measureText(text));
			}
		}
		int desiredWidth = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

		if (count > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// ascent is negative, so this shift moves the baseline until the text's
			// ascent-to-descent box is centred on y.
			float baselineShift = -(fm.ascent + fm.descent) / 2f;
			// One extra row is drawn on each side so that rows sliding in during a drag are
			// already there. For 5 visible items this draws rows -3..3.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = viewAdapter.getItemText(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				float distance = Math.abs(y - centerY);
				// The highlight goes to whichever row is within half a row of the middle, so it
				// moves during a drag.
				boolean selected = distance < itemHeight / 2f;
				textPaint.setColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
				// Rows fade out towards the top and bottom edges.
				float visibleHalf = itemHeight * visibleItems / 2f;
				// Alpha falls off linearly with distance but never goes below 20%, which is 51 of
				// 255.
				int alpha = (int) (255 * Math.max(0.2f, 1f - distance / Math.max(1f, visibleHalf)));
				textPaint.setAlpha(selected ? 255 : alpha);
				canvas.drawText(text, centerX, y + baselineShift, textPaint);
			}
		}

		// Lines above and below the selected row.
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
		canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// This keeps a scrolling parent from taking over the drag once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// flung is true only when the detector handled the event and onFling switched to
		// MODE_FLING. That fling later calls justify itself.
		boolean flung = gestureDetector.onTouchEvent(event) && scrollMode == MODE_FLING;
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
			// No fling: settle on the nearest row now.
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a fling or settle in progress.
			scroller.forceFinished(true);
			scrollMode = MODE_NONE;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous position minus the current one, so negating it makes a
			// downward finger move positive.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The scroller counts in pixels towards later rows, so a downward fling (positive
			// velocity) runs it backwards. doScroll stops the wheel at the ends.
			lastScrollY = 0;
			scroller.forceFinished(true);
			// The velocity is halved, which shortens flings.
			scroller.fling(0, 0, 0, (int) -velocityY / 2, 0, 0, -FLING_RANGE, FLING_RANGE);
			scrollMode = MODE_FLING;
			invalidate();
			return true;
		}
	};

	/**
	 * Moves the rows by delta pixels (positive = down, i.e. towards earlier rows), stepping the
	 * selected row as they pass the middle. Without cyclic mode the wheel stops at the first and
	 * last rows.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;

		// Integer division truncates toward zero, so only whole rows step. For example, itemHeight
		// 40 and offset 95 give steps 2 and leave an offset of 15.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Without cyclic mode the steps are clamped so the selection stops at the first or
			// last row.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// After this, |scrollingOffset| stays below one row, except for the half-row pull allowed
		// at the ends.
		scrollingOffset -= steps * itemHeight;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		if (!isCyclic) {
			// At the ends the rows may only be pulled half a row past the first or last one.
			if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
			} else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
			}
		}
		invalidate();
	}

	/**
	 * Animates the rows to rest on a whole row: the neighbouring row when more than half of it is
	 * already in the middle, otherwise back to the current one.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		int offset = scrollingOffset;
		int distance;
		// When more than half of the earlier row is in the middle, the wheel moves the rest of the
		// way down. For example, offset 25 and itemHeight 40 give distance 15, and doScroll then
		// steps back one row to offset 0.
		if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
			distance = -itemHeight - offset;
		} else {
			// Otherwise the wheel returns to offset 0, which also undoes the half-row pull at the
			// ends.
			distance = -offset;
		}
		scroller.forceFinished(true);
		if (distance == 0) {
			scrollMode = MODE_NONE;
			return;
		}
		lastScrollY = 0;
		// A settle runs the scroller in doScroll's own direction (positive = down). Only a fling
		// is inverted, in computeScroll.
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
		scrollMode = MODE_SETTLE;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scrollMode == MODE_NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			// Fling deltas are negated to undo the sign flip made in onFling.
			doScroll(scrollMode == MODE_FLING ? -delta : delta);
		}
		if (scroller.isFinished()) {
			if (scrollMode == MODE_FLING) {
				// A finished fling usually stops between rows, so it is followed by a settle.
				justify();
			} else {
				scrollMode = MODE_NONE;
			}
		} else {
			// This keeps requesting frames until the scroller finishes.
			postInvalidateOnAnimation();
		}
	}
}
