package com.sylarix.EInsurance.view.sortlist;

import java.util.Comparator;

/**
 * Orders customer rows by section letter: "@" (starred) first, then A–Z, then "#".
 * Rows of the same letter keep their order (Collections.sort is stable).
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String l1, String l2) {
        // A row without a letter sorts with "#", at the end.
        if (l1 == null) {
            l1 = "#";
        }
        if (l2 == null) {
            l2 = "#";
        }
        if (l1.equals(l2)) {
            return 0;
        }
        // These checks come after equals, so "@" against "@" gives 0, not -1. "@" goes before
        // anything, and anything goes before "#".
        if ("@".equals(l1) || "#".equals(l2)) {
            return -1;
        }
        if ("#".equals(l1) || "@".equals(l2)) {
            return 1;
        }
        // Plain string order, e.g. "B" before "C". A lower-case letter would sort after "Z".
        return l1.compareTo(l2);
    }
}
