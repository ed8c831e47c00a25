/*
 * Joins parts through commons-lang, and splits text on a literal separator while trimming each
 * piece.
 */
package com.ralretix.manaus.util;

import java.util.ArrayList;
import java.util.Collection;

public class StringUtils {

    public static String join(Object[] parts, String separator) {
        return org.apache.commons.lang.StringUtils.join(parts, separator);
    }

    public static String join(Collection<?> parts, String separator) {
        return org.apache.commons.lang.StringUtils.join(parts, separator);
    }

    /**
     * Splits on the separator and trims each piece, e.g. "011, 120 ,306" gives [011, 120, 306].
     */
    public static ArrayList<String> splitTrimming(String text, String separator) {
        ArrayList<String> pieces = new ArrayList<>();
        // Pattern.quote makes separators such as "|" or "." literal. String.split drops trailing
        // empty pieces, so "a,b," gives [a, b].
        for (String piece : text.split(java.util.regex.Pattern.quote(separator)))
            pieces.add(piece.trim());
        return pieces;
    }
}
