/*
 * Static string helpers for phone numbers, dates and display text, with no shared state. They
 * cover counting filled fields, two-digit padding, and picking the first non-empty phone column
 * from a cursor row. They also wrap text in an HTML font tag for highlighting, mask numbers, and
 * look up a carrier label by prefix. stripPhoneFormatting removes a leading "+86", dashes and
 * spaces, and getCarrierName uses it before reading the prefix.
 */
package com.selnevio.contact.util;

import android.database.Cursor;

import com.selnevio.constants.Constants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneStringUtils {

    /**
     * Null and "" both count as empty, so ("1", "", null, "x") gives 2. a and b each add at most
     * one.
     */
    public static int countNonEmptyFour(String a, String b, String c, String d) {
        int count = 0;
        if ((a != null && !a.equals("")) || (b != null && !b.equals(""))) {
            count = 1;
            if (a != null && !a.equals("") && b != null && !b.equals("")) {
                count = 2;
            }
        }
        if (c != null && !c.equals("")) {
            count++;
        }
        if (d != null && !d.equals("")) {
            count++;
        }
        return count;
    }

    /**
     * The value is incremented before padding, so 0 gives "01", 8 gives "09" and 9 gives "10".
     */
    public static String padTwoDigits(int value) {
        String formatted;
        if (++value < 10) {
            formatted = "0" + value;
        } else {
            formatted = value + "";
        }
        return formatted;
    }

    /**
     * Returns phone_1 if it is non-empty, otherwise the first non-empty of phone_2 to phone_4,
     * then the email column. The email column is read raw, without cleanText.
     */
    public static String getPrimaryPhone(Cursor cursor) {
        String phone1 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_1")));
        String phone2 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_2")));
        String phone3 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_3")));
        String phone4 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_4")));
        String email = cursor.getString(cursor.getColumnIndex("email"));

        if (phone1.equals("")) {
            if (!phone2.equals("")) {
                phone1 = phone2;
            } else if (!phone3.equals("")) {
                phone1 = phone3;
            } else if (!phone4.equals("")) {
                phone1 = phone4;
            } else if (!email.equals("")) {
                phone1 = email;
            } else {
                phone1 = "";
            }
        }
        return phone1;
    }

    /**
     * start and end follow substring rules, so ("abcdef", 1, 3) gives "a<font
     * color=\"#82B115\">bc</font>def". Null is returned unchanged, and out-of-range indices throw
     * StringIndexOutOfBoundsException.
     */
    public static String highlightRange(String source, int start, int end) {
        String result = source;
        if (source != null) {
            String prefix = source.substring(0, start);
            String highlighted = "<font color=\"#82B115\">"
                    + source.substring(start, end) + "</font>";
            String suffix = source.substring(end, source.length());
            result = new StringBuilder(String.valueOf(prefix)).append(highlighted).append(suffix)
                    .toString();
        }
        return result;
    }

    /**
     * ["a", "b", "c"] gives "a;b;c", and a null or empty list gives "".
     */
    public static String joinWithSemicolon(List items) {
        String result = "";
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                result = new StringBuilder(String.valueOf(result)).append((String) items.get(i))
                        .toString();
                if (i != size - 1) {
                    result = new StringBuilder(String.valueOf(result)).append(";").toString();
                }
            }
        }
        return result;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * The whole input must match, ignoring case, and the pattern is compiled again on every call.
     */
    public static boolean matchesRegex(String input, String pattern) {
        Pattern compiled = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = compiled.matcher(input);
        return m.matches();
    }

    /**
     * Counts the non-empty strings among all four arguments.
     */
    public static int countNonEmptyThree(String a, String b, String c, String d) {
        int count = 0;
        if (a != null && !a.equals("")) {
            count = 1;
        }
        if (b != null && !b.equals("")) {
            count++;
        }
        if (c != null && !c.equals("")) {
            count++;
        }
        if (d != null && !d.equals("")) {
            count++;
        }
        return count;
    }

    /**
     * 5 gives "05"; values from 10 up are returned as plain digits.
     */
    public static String padTwoDigitNumber(int value) {
        String formatted = value < 10 ? "0" + value : value + "";
        return formatted;
    }

    /**
     * Uses the same fallback order as getPrimaryPhone but without email, and returns "" when all
     * four columns are empty.
     */
    public static String getPrimaryPhoneNoEmail(Cursor cursor) {
        String phone1 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_1")));
        String phone2 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_2")));
        String phone3 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_3")));
        String phone4 = TextCodec.cleanText(cursor.getString(cursor
                .getColumnIndex("phone_4")));

        if (phone1.equals("")) {
            if (!phone2.equals("")) {
                phone1 = phone2;
            } else if (!phone3.equals("")) {
                phone1 = phone3;
            } else if (!phone4.equals("")) {
                phone1 = phone4;
            } else {
                phone1 = "";
            }
        }
        return phone1;
    }

    /**
     * Returns replacement only when birthday is longer than eight characters and replacement is
     * non-empty. Otherwise birthday is returned unchanged, even if it is null.
     */
    public static String pickReplacement(String birthday, String replacement) {
        String result = birthday;
        if (birthday != null && birthday.length() > 8) {
            if (replacement != null && !replacement.equals("")) {
                result = replacement;
            }
        }
        return result;
    }

    public static boolean isBlankOrZeroDate(String date) {
        return date == null || date.equals("") || date.equals("0000-00-00");
    }

    /**
     * Expects "yyyy-MM-dd". A year of "0000" leaves just "MM-dd", and blank or all-zero dates give
     * "". Strings shorter than ten characters throw.
     */
    public static String normalizeDate(String date) {
        String result;
        if (isBlankOrZeroDate(date)) {
            result = "";
        } else {
            String year = date.substring(0, 4);
            if (year.equals("0000")) {
                result = date.substring(5, 10);
            } else {
                result = date;
            }
        }
        return result;
    }

    /**
     * Only the first occurrence is wrapped. A missing pattern or null argument returns source as
     * is.
     */
    public static String highlightSubstring(String source, String pattern) {
        String result;
        if (source == null || pattern == null) {
            result = source;
        } else {
            int start = source.indexOf(pattern);
            if (start == -1) {
                result = source;
            } else {
                int end = start + pattern.length();
                String prefix = source.substring(0, start);
                String highlighted = "<font color=\"#82B115\">"
                        + pattern + "</font>";
                String suffix = source.substring(end, source.length());
                result = new StringBuilder(String.valueOf(prefix)).append(highlighted)
                        .append(suffix).toString();
            }
        }
        return result;
    }

    /**
     * Numbers of at least seven characters that contain no "@" keep all but the last seven
     * characters plus the last three, so "13812345678" becomes "1381****678".
     */
    public static String maskPhone(String phone) {
        String masked = phone;
        if (phone != null && !phone.contains("@")) {
            int len = phone.length();
            if (len >= 7) {
                masked = phone.substring(0, len - 7) + "****" + phone.substring(len - 3, len);
            }
        }
        return masked;
    }

    /**
     * An empty a returns b as is, even if b is null. Otherwise b is appended after " · " when it
     * is non-empty.
     */
    public static String joinWithDot(String a, String b) {
        String result;
        if (a == null || a.equals("")) {
            result = b;
        } else {
            result = a;
            if (b != null && !b.equals("")) {
                result = new StringBuilder(String.valueOf(result)).append(" \u00b7 ").append(b)
                        .toString();
            }
        }
        return result;
    }

    /**
     * Null, empty or inputs of at most three characters give "". Otherwise the first three digits
     * of the stripped number are checked against the three prefix lists in Constants in order, and
     * each list has its own fixed label.
     */
    public static String getCarrierName(String phone) {
        String carrier;
        if (isEmpty(phone) || phone.length() <= 3) {
            carrier = "";
        } else {
            String stripped = stripPhoneFormatting(phone);
            String prefix = stripped.substring(0, 3);
            if (Constants.unicomPrefixList.contains(prefix)) {
                carrier = "\u4e2d\u56fd\u7535\u4fe1";
            } else if (Constants.telecomPrefixList.contains(prefix)) {
                carrier = "\u4e2d\u56fd\u8054\u901a";
            } else if (Constants.mobilePrefixList.contains(prefix)) {
                carrier = "\u4e2d\u56fd\u79fb\u52a8";
            } else {
                carrier = "";
            }
        }
        return carrier;
    }

    /**
     * Yields the seven-digit mobile prefix for four layouts. "13812345678" gives "1381234", and
     * "+86 138 1234 5678" joins characters 4–6 and 8–11 into "1381234". Any other shape gives "".
     */
    public static String extractPhonePrefix(String phone) {
        String prefix = "";
        if (phone != null && phone.length() != 0) {
            int len = phone.length();
            if (len == 11 && phone.charAt(0) == '1') {
                prefix = phone.substring(0, 7);
            } else if (len == 14 && phone.substring(0, 4).equals("+861")) {
                prefix = phone.substring(3, 10);
            } else if (len == 13 && phone.substring(0, 3).equals("861")) {
                prefix = phone.substring(2, 9);
            } else if (len == 17 && phone.substring(0, 5).equals("+86 1")
                    && phone.charAt(7) == ' ' && phone.charAt(12) == ' ') {
                prefix = new StringBuilder(String.valueOf(phone.substring(4, 7))).append(
                        phone.substring(8, 12)).toString();
            }
        } else {
            prefix = "";
        }
        return prefix;
    }

    /**
     * "+86" is removed only when it starts a longer string, so "+86 138-1234-5678" becomes
     * "13812345678" while "+86" alone stays "+86".
     */
    public static String stripPhoneFormatting(String phone) {
        String result;
        if (isEmpty(phone)) {
            result = "";
        } else {
            int len = phone.length();
            if (len > 3 && phone.substring(0, 3).equals("+86")) {
                phone = phone.substring(3, len);
            }
            result = phone.replaceAll("-", "").replaceAll(" ", "");
        }
        return result;
    }
}
