/*
 * Draws a progress ring whose arc sweep comes from one stored percentage. Each constructor runs
 * init, which sets up both paints once with the same density-scaled stroke. setProgress stores the
 * clamped value and invalidates, so onDraw repaints with the new sweep. The oval is a field reused
 * on each draw.
 */
package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small circular progress ring: a grey track with a blue arc from 12 o'clock, clockwise. The ring
 * fills the largest circle that fits the view. Progress is a percentage, 0 to 100.
 */
public class AutoSmallCircleProgressBar extends View {

	private static final float MAX = 100f;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mProgress;

	public AutoSmallCircleProgressBar(Context context) {
		super(context);
		init();
	}

	public AutoSmallCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoSmallCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The stroke is 3dp in pixels: at density 2.0 it is 6px. Track and arc share it, so they
		// line up.
		float strokeWidth = 3 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(strokeWidth);
		mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(strokeWidth);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(Color.parseColor("#418DFF"));
	}

	/**
	 * Sets the progress in percent; values outside 0 to 100 are clamped and null counts as 0.
	 */
	public void setProgress(Float progress) {
		float value = progress == null ? 0f : progress;
		mProgress = Math.max(0f, Math.min(MAX, value));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A stroke is centred on its path, so half of it is taken off the radius to keep the outer
		// edge inside the view. For example, a 40px square with a 6px stroke gives 40 / 2 - 3 =
		// 17.
		float half = mTrackPaint.getStrokeWidth() / 2f;
		float radius = Math.min(width, height) / 2f - half;
		// When padding or a tiny size leaves no room for the ring, nothing is drawn.
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
		// Sweep is 360 * progress / 100, starting at -90 (the top): 25 gives a quarter turn
		// clockwise.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
	}
}
