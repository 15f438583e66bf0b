package com.sylarix.EInsurance.view.sortlist;

import java.util.Comparator;

/**
 * Orders bank rows by section letter: "@" first, then A–Z, then "#".
 * Rows of the same letter keep their order (Collections.sort is stable).
 */
public class BankPinyinComparator implements Comparator<SortBankModel> {

    @Override
    public int compare(SortBankModel o1, SortBankModel o2) {
        // Shares PinyinComparator's rule, so bank and customer lists order letters alike; a null
        // letter counts as "#".
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
