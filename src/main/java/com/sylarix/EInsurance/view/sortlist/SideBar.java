/*
 * Turns touches on a fixed column of 27 letters into letter choices. onTouchEvent maps the
 * finger's height to a slot, stores it in choose and calls invalidate, and onDraw then paints that
 * slot highlighted and bold. The listener and dialog are checked for null on each touch, so
 * setting either is optional.
 */
package com.sylarix.EInsurance.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z index bar beside a sorted list. The letters are drawn top to bottom in equal slots;
 * touching or dragging over a letter reports it to the listener (once per change of letter),
 * highlights it and shows it in the dialog TextView, if one is set. Letting go hides the dialog.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int COLOR_LETTER = Color.parseColor("#666666");
    private static final int COLOR_CHOSEN = Color.parseColor("#e82519");

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Highlighted slot, or -1 while no finger is on the bar; comparing against it stops the
     * listener firing again while the finger stays in one slot.
     */
    private int choose = -1;
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The TextView that shows the touched letter large while the finger is on the bar. */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }
        // Equal slots over the padded height, e.g. 540 px / 27 = 20 px; the text is capped at 80%
        // of a slot so letters cannot overlap on a short bar.
        float slot = (float) height / LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        paint.setTextSize(Math.min(textSize, slot * 0.8f));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? COLOR_CHOSEN : COLOR_LETTER);
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyph,
            // not its baseline, on the slot's middle.
            float y = getPaddingTop() + slot * i + slot / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling clears the highlight and hides the dialog; only a real lift counts
        // as a click.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return true;
        }
        // With 540 px and y 45: 45 / 540 * 27 = 2.25, truncated to 2, "C". The cast truncates
        // toward zero, so a touch just above the top padding still gives 0, "A".
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // A touch below the last slot gives 27 or more and is ignored, keeping the earlier choice.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Told the letter under the finger whenever it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
