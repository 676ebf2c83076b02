/*
 * Converts one character to pinyin with pinyin4j, taking the first reading returned, or the
 * character itself in lower case when pinyin4j has none.
 */
package com.selnevio.contact.util;

public final class PinyinHelper {

    public static String charToPinyin(char ch) {
        String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
        String result;
        if (pinyins == null) {
            result = new StringBuilder(String.valueOf(ch)).toString().toLowerCase();
        } else {
            result = pinyins[0];
        }
        return result;
    }
}
