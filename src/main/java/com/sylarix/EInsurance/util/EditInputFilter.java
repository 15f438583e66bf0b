package com.sylarix.EInsurance.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter for a money amount: digits with at most two decimals, below 100,000,000 (at most
 * eight integer digits), no leading zeros. A decimal point typed first becomes "0.". Typing that
 * would break these rules is dropped; deleting is always allowed.
 */
public class EditInputFilter implements InputFilter {

    /** At most 8 integer digits without a leading zero, then optionally "." and up to 2 digits. */
    private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9][0-9]{0,7})(\\.[0-9]{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inserted = source.subSequence(start, end).toString();
        if (inserted.length() == 0) {
            // Deletion.
            return null;
        }
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        // A leading point such as ".5" becomes "0.5", so the result can still match AMOUNT.
        if (before.length() == 0 && inserted.startsWith(".")) {
            inserted = "0" + inserted;
        }
        // The whole text after the edit is checked, so a paste or a replaced selection is judged
        // as one piece.
        String result = before + inserted + after;
        if (AMOUNT.matcher(result).matches()) {
            // null keeps the typed text as it is; the prefixed "0." form is returned only when it
            // differs.
            return inserted.equals(source.subSequence(start, end).toString()) ? null : inserted;
        }
        // Keep the text as it was.
        return "";
    }
}
