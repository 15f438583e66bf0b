/*
 * Wraps its children into rows, like words in a paragraph. onMeasure and onLayout apply the same
 * row-breaking test to each child's width plus margins. onMeasure sums the row heights and finds
 * the widest row. onLayout places each child at the row's running width and current top. Both
 * passes cast child params to MarginLayoutParams, which the layout-params overrides supply.
 */
package com.sylarix.EInsurance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child (with its margins)
 * no longer fits in the width. Each row is as tall as its tallest child. GONE children are skipped.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Room for the rows inside the padding; with no width limit everything goes in one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		// These hold the current row's width and height, the widest finished row, and the height
		// of all finished rows.
		int lineWidth = 0;
		int lineHeight = 0;
		int widestLine = 0;
		int totalHeight = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against this layout's own specs with no width used, so one
			// child may be as wide as the layout.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// The lineWidth > 0 test stops a child wider than the row from leaving an empty row
			// above it. For example, with 100px of room and children of 60, 50 and 30, the second
			// breaks (110 > 100) and the third joins it (80).
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				// Does not fit: close the current row and start the next one with this child.
				widestLine = Math.max(widestLine, lineWidth);
				totalHeight += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row is never closed inside the loop, so it is added here. With no visible
		// children both stay 0 and only the padding counts.
		widestLine = Math.max(widestLine, lineWidth);
		totalHeight += lineHeight;

		int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
				: widestLine + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = Math.min(measuredWidth, widthSize);
		}
		int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize
				: totalHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			measuredHeight = Math.min(measuredHeight, heightSize);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Row room comes from the final bounds, so breaks match onMeasure only when this width
		// equals the measured one.
		int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineWidth = 0;
		int lineHeight = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				top += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			// Margins offset the child inside its slot, while the slot's full width advances the
			// row.
			int childLeft = left + lineWidth + lp.leftMargin;
			int childTop = top + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}
}
