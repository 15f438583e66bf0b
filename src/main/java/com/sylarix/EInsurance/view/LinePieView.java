package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Ring chart: one coloured slice per value, sized by its share of the total, starting at 12
 * o'clock and going clockwise. From the middle of each slice a short bent line leads out to the
 * slice's label and percentage.
 */
public class LinePieView extends View {

	private static final int[] COLORS = { Color.parseColor("#418DFF"), Color.parseColor("#FFB92E"),
			Color.parseColor("#FF6F6F"), Color.parseColor("#4CD6A5"), Color.parseColor("#A17BFF"),
			Color.parseColor("#5ECBFF"), Color.parseColor("#FF8F4C"), Color.parseColor("#B6C2D1") };

	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final DecimalFormat mPercentFormat = new DecimalFormat("0.0%");

	private float[] mValues = new float[0];
	private String[] mLabels = new String[0];

	public LinePieView(Context context) {
		super(context);
		init();
	}

	public LinePieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinePieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mSlicePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(1 * density);
		mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setColor(Color.parseColor("#666666"));
	}

	/**
	 * Replaces the chart data. values[i] is drawn with labels[i]; negative values count as 0. A
	 * missing label is drawn as an empty string.
	 */
	public void setData(float[] values, String[] labels) {
		// The arrays are cloned, so later changes to the caller's arrays do not reach the chart
		// until setData is called again.
		mValues = values == null ? new float[0] : values.clone();
		mLabels = labels == null ? new String[0] : labels.clone();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (float v : mValues) {
			total += Math.max(0, v);
		}
		// An empty array, or one whose values are all zero or negative, draws nothing. This also
		// keeps the sweep calculation below from dividing by zero.
		if (total <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The labels need room at the sides, so the ring keeps to the middle part of the view.
		float outer = Math.min(width / 2f - 70 * density, height / 2f - 20 * density);
		if (outer <= 0) {
			// When the view is too small to leave the label margins, the ring falls back to a
			// quarter of the smaller side. For example, a width of 120px at density 1 gives 60 -
			// 70 = -10, so outer becomes min(width, height) / 4.
			outer = Math.min(width, height) / 4f;
		}
		if (outer <= 0) {
			return;
		}
		float ringWidth = outer * 0.35f;
		// The stroke is centred on the arc's path, so moving the path in by half the ring width
		// puts the ring's outer edge exactly at outer. For example, outer 100 gives ringWidth 35
		// and radius 82.5, so the ring spans 65..100.
		float radius = outer - ringWidth / 2f;
		mSlicePaint.setStrokeWidth(ringWidth);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float lineOut = 10 * density;
		float lineSide = 16 * density;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();

		// Canvas angles run clockwise from 3 o'clock, so -90 starts the first slice at 12 o'clock.
		float start = -90;
		for (int i = 0; i < mValues.length; i++) {
			float value = Math.max(0, mValues[i]);
			float sweep = 360f * value / total;
			// Colours repeat from the ninth slice on.
			int color = COLORS[i % COLORS.length];
			mSlicePaint.setColor(color);
			canvas.drawArc(mOval, start, sweep, false, mSlicePaint);

			// Zero-sized slices still advance start, but they get no leader line or label.
			if (sweep > 0) {
				// Line from the slice's outer edge at its middle angle, out and then sideways.
				double mid = Math.toRadians(start + sweep / 2f);
				float cos = (float) Math.cos(mid);
				float sin = (float) Math.sin(mid);
				float x1 = cx + outer * cos;
				float y1 = cy + outer * sin;
				float x2 = cx + (outer + lineOut) * cos;
				float y2 = cy + (outer + lineOut) * sin;
				// Slices in the right half, including exactly top and bottom, put their label to
				// the right and left-aligned. The others mirror this.
				boolean right = cos >= 0;
				float x3 = right ? x2 + lineSide : x2 - lineSide;
				mLinePaint.setColor(color);
				canvas.drawLine(x1, y1, x2, y2, mLinePaint);
				canvas.drawLine(x2, y2, x3, y2, mLinePaint);

				String label = i < mLabels.length && mLabels[i] != null ? mLabels[i] : "";
				// The "0.0%" pattern multiplies by 100, so 0.25 prints as "25.0%".
				String percent = mPercentFormat.format(value / total);
				float gap = 2 * density;
				mTextPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
				float tx = right ? x3 + gap : x3 - gap;
				// The label's descent sits gap above the horizontal line. Because ascent is
				// negative, the percentage's top sits gap below the line.
				canvas.drawText(label, tx, y2 - gap - fm.descent, mTextPaint);
				canvas.drawText(percent, tx, y2 + gap - fm.ascent, mTextPaint);
			}
			start += sweep;
		}
	}
}
