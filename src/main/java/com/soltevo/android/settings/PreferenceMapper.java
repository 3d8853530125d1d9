/*
 * Converts between lists and the single strings kept in preferences. Values are joined with a
 * fixed delimiter on write, then split and parsed on read. A second separator splits an account id
 * from a folder name.
 */
package com.soltevo.android.settings;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PreferenceMapper {

    /**
     * String.split reads this as a regular expression. It contains no regex metacharacters, so it
     * matches literally; an item that contains it would come back split into pieces.
     */
    private static String DELIMITER = "=#;;#==!";

    private static Parser<Long> longParser = new Parser<Long>() {
        @Override
        public Long parse(final String string) {
            return Long.valueOf(string);
        }
    };
    private static Parser<Integer> intParser = new Parser<Integer>() {
        @Override
        public Integer parse(final String string) {
            return Integer.valueOf(string);
        }
    };
    private static Parser<String> stringParser = new Parser<String>() {
        @Override
        public String parse(final String string) {
            return string;
        }
    };
    private static Parser<Double> doubleParser = new Parser<Double>() {
        @Override
        public Double parse(final String string) {
            return Double.valueOf(string);
        }
    };

    public static long getAccountId(final String s) {
        // The id is the text before the first separator, so "12==AAB=F/photos" gives 12.
        // Non-numeric text throws NumberFormatException.
        final String sId = s.split("==AAB=F")[0];
        return Long.valueOf(sId);
    }

    public static String getFolder(final String s) {
        // Throws ArrayIndexOutOfBoundsException when the separator is absent. Anything after a
        // second separator is dropped.
        final String folder = s.split("==AAB=F")[1];
        return folder;
    }

    public static <T> List<T> toList(final String preferenceString, final Parser<T> parser) {
        final String[] split = preferenceString.split(DELIMITER);

        final List<T> ids = new ArrayList<T>();
        for (final String s : split) {
            // Empty pieces are skipped. An empty string, which split turns into one empty piece,
            // therefore gives an empty list, and leading or doubled delimiters add nothing.
            if (s.length() != 0) {
                ids.add(parser.parse(s));
            }
        }
        return ids;
    }

    public static List<Long> toLongList(final String preferenceString) {
        return toList(preferenceString, longParser);
    }

    public static List<String> toStringList(final String preferenceString) {
        return toList(preferenceString, stringParser);
    }

    public static List<Double> toDoubleList(final String preferenceString) {
        return toList(preferenceString, doubleParser);
    }

    public static List<Integer> toIntList(final String preferenceString) {
        return toList(preferenceString, intParser);
    }

    public static String toPreferenceString(final List<? extends Object> ids) {
        // Each item is joined by its toString value. For example, [3, 7] gives "3=#;;#==!7", which
        // toLongList reads back as [3, 7].
        return TextUtils.join(DELIMITER, ids);
    }

    private interface Parser<T> {
        public T parse(String string);
    }
}
