package com.sylarix.EInsurance.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text that rolls through a list of texts: every few seconds the current line slides out
 * and the next one slides in (upwards in mode 0, downwards in mode 1), wrapping round at the end
 * of the list. getCurrentIndex tells which entry of the list is showing.
 */
public class UpDownTextView extends FrameLayout {

	/** New text comes in from below and the old one leaves at the top. */
	private static final int ANIM_MODE_UP = 0;
	/** Time each text stays before the next one rolls in, in milliseconds. */
	private static final long INTERVAL = 3000;
	private static final long ANIM_DURATION = 500;

	private TextView mCurrentView;
	private TextView mNextView;
	private final List<String> mTextList = new ArrayList<String>();
	private int mCurrentIndex = 0;
	private int mAnimMode = ANIM_MODE_UP;
	private boolean mAutoScroll = false;

	/**
	 * The task re-posts itself after each roll. The mAutoScroll check stops a run that is already
	 * queued when scrolling has been turned off.
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!mAutoScroll) {
				return;
			}
			showNext();
			postDelayed(this, INTERVAL);
		}
	};

	public UpDownTextView(Context context) {
		super(context);
		init(context);
	}

	public UpDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UpDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mCurrentView = createTextView(context);
		mNextView = createTextView(context);
		// At rest only mCurrentView is visible. The second view lets the old and new lines move at
		// the same time during a roll.
		mNextView.setVisibility(INVISIBLE);
		addView(mCurrentView);
		addView(mNextView);
	}

	private TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL));
		return textView;
	}

	/**
	 * Sets the texts to roll through and starts again at the first one.
	 */
	public void setTextList(List<String> textList) {
		mTextList.clear();
		if (textList != null) {
			mTextList.addAll(textList);
		}
		// Only the index is reset; the text on screen stays as it was until setText or the next
		// roll.
		mCurrentIndex = 0;
	}

	/**
	 * Shows text at once. If it is one of the list's texts, rolling continues from that entry.
	 */
	public void setText(String text) {
		// indexOf compares with equals and finds the first match, so duplicate texts resume from
		// the first one. Text that is not in the list keeps the old index, and rolling continues
		// from there.
		int index = mTextList.indexOf(text);
		if (index >= 0) {
			mCurrentIndex = index;
		}
		// A cancelled animation does not run its end action, so visibility and offset are reset
		// here by hand.
		mCurrentView.animate().cancel();
		mNextView.animate().cancel();
		mCurrentView.setTranslationY(0);
		mCurrentView.setVisibility(VISIBLE);
		mNextView.setVisibility(INVISIBLE);
		mCurrentView.setText(text);
	}

	/** Text size in sp. */
	public void setTextSize(int size) {
		mCurrentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		mNextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTextColor(int color) {
		mCurrentView.setTextColor(color);
		mNextView.setTextColor(color);
	}

	/** 0: texts roll upwards; any other value: downwards. */
	public void setAnimMode(int mode) {
		mAnimMode = mode;
	}

	/** Index in the text list of the text now showing. */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * Starts (or restarts) rolling to the next text every few seconds. With fewer than two texts
	 * nothing moves.
	 */
	public void startAutoScroll() {
		mAutoScroll = true;
		// Callbacks are removed before posting so that repeated starts do not queue several tasks
		// and roll faster.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	private void showNext() {
		if (mTextList.size() < 2) {
			return;
		}
		// The index wraps at the end of the list: with 3 texts, index 2 goes to 0.
		mCurrentIndex = (mCurrentIndex + 1) % mTextList.size();
		// Each roll moves by one view height. Before layout this falls back to the text view's
		// height.
		int distance = getHeight() > 0 ? getHeight() : mCurrentView.getHeight();
		// Mode 0 starts the incoming text below (positive y) and moves the outgoing text up. Any
		// other mode mirrors this.
		int direction = mAnimMode == ANIM_MODE_UP ? 1 : -1;

		final TextView outgoing = mCurrentView;
		final TextView incoming = mNextView;
		outgoing.animate().cancel();
		incoming.animate().cancel();
		incoming.setText(mTextList.get(mCurrentIndex));
		incoming.setTranslationY(distance * direction);
		incoming.setVisibility(VISIBLE);
		incoming.animate().translationY(0).setDuration(ANIM_DURATION).start();
		// The outgoing text is set back to 0 in case a previous roll was cancelled half-way.
		outgoing.setTranslationY(0);
		outgoing.animate().translationY(-distance * direction).setDuration(ANIM_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						outgoing.setVisibility(INVISIBLE);
						outgoing.setTranslationY(0);
					}
				}).start();
		// The roles swap, so mCurrentView is always the view that shows mCurrentIndex.
		mCurrentView = incoming;
		mNextView = outgoing;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Posting stops while the view is detached, but mAutoScroll is kept so that
		// onAttachedToWindow can resume.
		removeCallbacks(mScrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			removeCallbacks(mScrollTask);
			postDelayed(mScrollTask, INTERVAL);
		}
	}
}
