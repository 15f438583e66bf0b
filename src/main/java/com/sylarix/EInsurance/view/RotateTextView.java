package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn turned about its centre, used for the slanted amount labels above the monthly
 * income bars, where the text is wider than a bar.
 */
public class RotateTextView extends TextView {

	/** Counter-clockwise slant of the text, in degrees. */
	private static final float DEGREES = -45f;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore keep the rotation from affecting anything drawn later on the same
		// canvas.
		canvas.save();
		// Rotating about the centre keeps the text centred in the view. The ends of long text can
		// fall outside the view's bounds.
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
