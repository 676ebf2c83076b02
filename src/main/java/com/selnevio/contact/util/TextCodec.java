/*
 * Provides two string helpers: a reversible character shift applied to stored phone columns, and a
 * salted MD5 digest rendered as lowercase hex. shiftEncode and shiftDecode move only characters
 * below 128 and undo each other; cleanText adds a null-to-empty rule on top of decoding.
 */
package com.selnevio.contact.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.selnevio.constants.Constants;

public final class TextCodec
{

    public TextCodec()
    {
    }

    /**
     * Wraps value with Constants.appTag before it and Constants.appPrefix after it, then returns
     * the MD5 digest as 32 lowercase hex digits.
     */
    public static String md5Salted(String value)
    {
        return md5Hex((new StringBuilder(String.valueOf(Constants.appTag))).append(value).append(Constants.appPrefix).toString());
    }

    // shifts ASCII characters forward by 20, wrapping within 0..127
    public static String shiftEncode(String value)
    {
        // null passes through as null, and characters at 128 or above are copied unchanged.
        // Example: "AZ" (65, 90) becomes "Un" (85, 110), and 'p' (112) wraps to 4.
        if (value != null)
        {
            int length = value.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++)
            {
                char current = value.charAt(i);
                if (current >= '\0' && current < '\200')
                {
                    current = (char)((current + 20) % 128);
                }
                builder.append(current);
            }

            return builder.toString();
        } else
        {
            return null;
        }
    }

    // reverses shiftEncode
    public static String shiftDecode(String value)
    {
        if (value != null)
        {
            int length = value.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++)
            {
                char current = value.charAt(i);
                if (current >= '\0' && current < '\200')
                {
                    // Adding 108 equals subtracting 20 modulo 128, because 20 + 108 = 128; for
                    // example, 85 gives 193 % 128 = 65.
                    current = (char)((current + 108) % 128);
                }
                builder.append(current);
            }

            return builder.toString();
        } else
        {
            return null;
        }
    }

    /** Like shiftDecode, but an empty column (null) gives "". */
    public static String cleanText(String value)
    {
        return value == null ? "" : shiftDecode(value);
    }

    /**
     * Both checked exceptions are rethrown as RuntimeException, so callers never have to handle
     * them.
     */
    private static String md5Hex(String value)
    {
        byte digestBytes[];
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digestBytes = digest.digest(value.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException exception)
        {
            throw new RuntimeException("MD5 should be supported?", exception);
        }
        catch (UnsupportedEncodingException exception)
        {
            throw new RuntimeException("UTF-8 should be supported?", exception);
        }

        StringBuilder hexString = new StringBuilder(2 * digestBytes.length);
        for (int j = 0; j < digestBytes.length; j++)
        {
            // Masking with 255 turns the signed byte into 0..255, e.g. -1 into 255, which prints
            // as "ff". Values below 16 get a leading zero so every byte takes two digits, e.g. 10
            // becomes "0a".
            int current = digestBytes[j] & 255;
            if (current < 16)
            {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(current));
        }

        return hexString.toString();
    }
}
