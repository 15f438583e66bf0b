package com.sylarix.EInsurance.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sylarix.EInsurance.view.adapter.LeftSlideRemoveAdapter;

/**
 * ListView whose rows can be swiped to the left to uncover a red "删除" button at their right
 * end. Tapping the button reports the row's adapter position to the OnItemRemoveListener and then
 * refreshes the list; tapping anywhere else closes the open row. Only one row is open at a time.
 * Any adapter works: the list moves the row views and draws the button itself.
 * Inside a ScrollView (which measures it without a height limit) the list takes the full height of
 * all rows, so that every row is a child view and the ScrollView does the scrolling.
 */
public class LeftSlideRemoveListView extends ListView {

	private static final int DELETE_WIDTH_DP = 80;
	private static final int SETTLE_DURATION = 200;

	private static final int STATE_NONE = 0;
	private static final int STATE_UNDECIDED = 1;
	private static final int STATE_SWIPING = 2;
	private static final int STATE_VERTICAL = 3;
	/** The gesture started on the open row's delete button. */
	private static final int STATE_DELETE_PRESS = 4;
	/** The gesture only closes the open row and is not passed on. */
	private static final int STATE_CONSUMED = 5;

	private LeftSlideRemoveAdapter.OnItemRemoveListener mListener;
	private ListAdapter mAdapter;
	/**
	 * Registered on the current adapter only; setAdapter moves it.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Row positions may have moved, so no row stays open.
			resetOpenRow();
		}

		@Override
		public void onInvalidated() {
			resetOpenRow();
		}
	};

	private int mTouchSlop;
	private int mDeleteWidth;
	private final Paint mButtonPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * UNDECIDED: down seen, direction not known. VERTICAL: the rest of the gesture belongs to the
	 * list.
	 */
	private int mState = STATE_NONE;
	private float mDownX;
	private float mDownY;
	/** List position (header rows counted) of the row being swiped, or INVALID_POSITION. */
	private int mTouchPosition = INVALID_POSITION;
	/** List position of the open row, or INVALID_POSITION. */
	private int mOpenPosition = INVALID_POSITION;
	private ValueAnimator mAnimator;

	public LeftSlideRemoveListView(Context context) {
		super(context);
		init(context);
	}

	public LeftSlideRemoveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LeftSlideRemoveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDeleteWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DELETE_WIDTH_DP,
				getResources().getDisplayMetrics());
		mButtonPaint.setColor(Color.parseColor("#FF4A4A"));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
	}

	public void setOnItemRemoveListener(LeftSlideRemoveAdapter.OnItemRemoveListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// No open row carries over to a new adapter.
		resetOpenRow();
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// ListView would measure only its first row here; take the height of all rows instead.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		// With any other height mode, the ListView measures and scrolls as usual.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Row views are recycled: only the view now showing the open row stays moved.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The row that is animating keeps its animated shift through layout passes.
			if (mAnimator != null && mAnimator.isRunning() && first + i == mTouchPosition) {
				continue;
			}
			// Translation stays on recycled views, so every other view is put back to 0.
			child.setTranslationX(first + i == mOpenPosition ? -mDeleteWidth : 0);
		}
	}

	/** The child view showing list position, or null when it is not on screen. */
	private View viewAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		// getChildAt gives null for an index outside the visible children, which covers off-screen
		// positions.
		return getChildAt(position - getFirstVisiblePosition());
	}

	/** True when position is one of the adapter's rows (not a header or footer). */
	private boolean isDataRow(int position) {
		if (position == INVALID_POSITION || mAdapter == null) {
			return false;
		}
		int index = position - getHeaderViewsCount();
		// Header and footer rows cannot be swiped.
		return index >= 0 && index < mAdapter.getCount();
	}

	private boolean inDeleteButton(View row, float x, float y) {
		// Both points are in list coordinates. The button is the rightmost mDeleteWidth pixels of
		// the row.
		return row != null && y >= row.getTop() && y < row.getBottom()
				&& x >= row.getRight() - mDeleteWidth && x < row.getRight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			// While a row is open, the whole gesture stays here and never reaches the list, so it
			// cannot scroll or click.
			if (mOpenPosition != INVALID_POSITION) {
				View open = viewAt(mOpenPosition);
				if (open != null && inDeleteButton(open, x, y)) {
					mState = STATE_DELETE_PRESS;
				} else {
					// A touch anywhere else only closes the open row.
					settle(mOpenPosition, false);
					mState = STATE_CONSUMED;
				}
				disallowParentIntercept();
				return true;
			}
			int position = pointToPosition((int) x, (int) y);
			mTouchPosition = isDataRow(position) ? position : INVALID_POSITION;
			// The down falls through to the list, so taps and scrolling work until a swipe is
			// recognised.
			mState = STATE_UNDECIDED;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_DELETE_PRESS || mState == STATE_CONSUMED) {
				return true;
			}
			if (mState == STATE_SWIPING) {
				moveRow(x - mDownX);
				return true;
			}
			if (mState == STATE_UNDECIDED) {
				float dx = x - mDownX;
				float dy = y - mDownY;
				// Only a leftward move past the slop that is more horizontal than vertical starts
				// a swipe. Example with a 24px slop: dx -30, dy 10 swipes.
				if (mTouchPosition != INVALID_POSITION && dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mState = STATE_SWIPING;
					disallowParentIntercept();
					// The list and the row stop treating the gesture as a press or a scroll.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// Only the list gets the cancel; the events after it are handled here.
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					moveRow(dx);
					return true;
				}
				if (Math.abs(dy) > mTouchSlop) {
					mState = STATE_VERTICAL;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset first, so the next gesture always starts from NONE.
			int state = mState;
			mState = STATE_NONE;
			if (state == STATE_DELETE_PRESS) {
				// Removes only when the finger lifts inside the button. Otherwise the row stays
				// open.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && inDeleteButton(viewAt(mOpenPosition), x, y)) {
					performRemove();
				}
				return true;
			}
			if (state == STATE_CONSUMED) {
				return true;
			}
			if (state == STATE_SWIPING) {
				View row = viewAt(mTouchPosition);
				// Opens when the row has moved past half the button width. At 80dp and density 3
				// that is 240px, so past -120px. A cancel always closes.
				boolean open = row != null && row.getTranslationX() < -mDeleteWidth / 2f
						&& ev.getActionMasked() == MotionEvent.ACTION_UP;
				settle(mTouchPosition, open);
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Follows the finger: the row moves left by at most the button's width. */
	private void moveRow(float dx) {
		View row = viewAt(mTouchPosition);
		if (row == null) {
			return;
		}
		// Clamped between 0 and -mDeleteWidth; moves to the right leave the row at rest.
		row.setTranslationX(Math.max(-mDeleteWidth, Math.min(0, dx)));
		invalidate();
	}

	/** Animates the row at position open (button showing) or closed. */
	private void settle(final int position, final boolean open) {
		final View row = viewAt(position);
		// Only one animation runs. A cancelled one leaves its row where it stopped.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Set before animating, so layoutChildren agrees with the end state. mTouchPosition lets
		// it skip this row while the animation runs.
		mOpenPosition = open ? position : INVALID_POSITION;
		mTouchPosition = position;
		if (row == null) {
			// The row is off screen: the state is kept, and layoutChildren places the row when it
			// shows again.
			return;
		}
		float target = open ? -mDeleteWidth : 0;
		mAnimator = ValueAnimator.ofFloat(row.getTranslationX(), target);
		mAnimator.setDuration(SETTLE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				row.setTranslationX((Float) animation.getAnimatedValue());
				invalidate();
			}
		});
		mAnimator.start();
	}

	/** Closes the open row at once, without animation. */
	private void resetOpenRow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mOpenPosition = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationX(0);
		}
		invalidate();
	}

	private void performRemove() {
		// Computed before resetOpenRow clears mOpenPosition. The listener gets the adapter
		// position, without the header rows.
		int position = mOpenPosition - getHeaderViewsCount();
		resetOpenRow();
		if (mListener != null) {
			mListener.onItemRemove(position);
			// The listener drops the entry from the data; the list shows the change right away.
			if (mAdapter instanceof BaseAdapter) {
				((BaseAdapter) mAdapter).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The button fills the strip a moved row has uncovered at its right end.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float shift = child.getTranslationX();
			// Only rows moved left get a button. While settling, the strip grows or shrinks with
			// the row.
			if (shift >= 0) {
				continue;
			}
			float right = child.getRight();
			float left = right + shift;
			canvas.drawRect(left, child.getTop(), right, child.getBottom(), mButtonPaint);
			canvas.save();
			// The clip cuts the text while the strip is narrower than the button.
			canvas.clipRect(left, child.getTop(), right, child.getBottom());
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// ascent is negative, so this puts the text's vertical centre on the row's centre.
			float baseline = (child.getTop() + child.getBottom()) / 2f - (fm.ascent + fm.descent) / 2f;
			// The centre sits half a button width from the strip's left edge, so the text slides
			// in with the row and is centred once the row is fully open.
			canvas.drawText("删除", left + mDeleteWidth / 2f, baseline, mTextPaint);
			canvas.restore();
		}
	}
}
