package com.sylarix.EInsurance.view.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of the A–Z list adapters, built in code, and its view holder: a section header with
 * the letter (shown on the first row of each letter only) above a line with an optional check
 * mark, the main text and an optional second text on the right.
 */
final class SortItemView {

    final LinearLayout root;
    final TextView tvLetter;
    final LinearLayout content;
    final ImageView ivCheck;
    final TextView tvTitle;
    final TextView tvSub;

    SortItemView(Context context, boolean withCheck, boolean withSub) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Given list-row params so the row matches the list's width and wraps its height.
        root.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Adapters get the holder back from a recycled row through this tag.
        root.setTag(this);

        tvLetter = new TextView(context);
        tvLetter.setBackgroundColor(Color.parseColor("#f2f2f2"));
        tvLetter.setTextColor(Color.parseColor("#666666"));
        tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvLetter.setPadding(dp(context, 15), dp(context, 4), dp(context, 15), dp(context, 4));
        root.addView(tvLetter, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // Rows are at least 50dp high, even with one short line.
        content.setMinimumHeight(dp(context, 50));
        content.setPadding(dp(context, 15), dp(context, 8), dp(context, 15), dp(context, 8));
        root.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (withCheck) {
            ivCheck = new ImageView(context);
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20));
            checkParams.rightMargin = dp(context, 12);
            content.addView(ivCheck, checkParams);
        } else {
            // Null when built without a check mark; adapters that pass false must not touch it.
            ivCheck = null;
        }

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#261f1f"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1: the title takes the space left by the check mark and the
        // second text, and is cut with an ellipsis.
        content.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        if (withSub) {
            tvSub = new TextView(context);
            tvSub.setTextColor(Color.parseColor("#999999"));
            tvSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvSub.setSingleLine(true);
            content.addView(tvSub, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // Null when built without a second text; adapters that pass false must not touch it.
            tvSub = null;
        }
    }

    /** Shows the letter header when this row is the first of its letter, hides it otherwise. */
    void showLetter(String letter, boolean firstOfSection) {
        if (firstOfSection) {
            tvLetter.setVisibility(View.VISIBLE);
            // The header shows the whole letter string, while sections compare only its first
            // character.
            tvLetter.setText(letter);
        } else {
            // GONE, not INVISIBLE, so a row without a header takes no space for it. Every bind
            // must pass through here, or a recycled row keeps its old header.
            tvLetter.setVisibility(View.GONE);
        }
    }

    /** The first character of a row's letter, "#" when it has none. */
    static int sectionOf(String sortLetters) {
        if (sortLetters == null || sortLetters.length() == 0) {
            // A null letter files under '#', the section where the comparators sort a null letter.
            return '#';
        }
        // Upper-cased so "a" and "A" share a section; '@' and '#' pass through unchanged.
        return Character.toUpperCase(sortLetters.charAt(0));
    }

    static int dp(Context context, float value) {
        // Truncates toward zero, e.g. 15dp at density 1.5 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
