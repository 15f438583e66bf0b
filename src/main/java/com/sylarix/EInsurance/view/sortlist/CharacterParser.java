package com.sylarix.EInsurance.view.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (pinyin4j), to file names under their first letter.
 */
public class CharacterParser {

    /**
     * Made on first use. getInstance is synchronized, so two threads never make two instances.
     */
    private static CharacterParser instance;

    private final HanyuPinyinOutputFormat format;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", e.g. "lv", so readings stay plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of the text, syllables run together in lower case without tones: each Chinese
     * character becomes its (first) reading, other characters are kept as they are. For example
     * "张三" gives "zhangsan" and "Tom李" gives "Tomli". Null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] readings = null;
            // Only non-ASCII characters are looked up; ASCII letters, digits and signs pass
            // through unchanged.
            if (c > 127) {
                try {
                    // pinyin4j gives null for characters that have no Chinese reading, such as
                    // accented Latin letters; those are kept as they are.
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // The format set in the constructor is a valid combination. If the exception
                    // comes anyway, the character is kept.
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
