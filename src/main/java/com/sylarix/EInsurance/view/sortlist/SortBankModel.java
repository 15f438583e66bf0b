package com.sylarix.EInsurance.view.sortlist;

/**
 * One bank row of the A–Z bank list: the bank's name and the section letter it is filed under.
 */
public class SortBankModel {

    private String codeName;
    /**
     * BankPinyinComparator orders by this ("@" first, "#" last, a null letter as "#"). The section
     * header uses its first character.
     */
    private String sortLetters;

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
