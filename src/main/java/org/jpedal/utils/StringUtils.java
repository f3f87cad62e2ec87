package org.jpedal.utils;

public final class StringUtils {

    private StringUtils() {}

    /**
     * True when the value is an integer written in decimal digits, with an optional leading minus.
     */
    public static boolean isNumber(final String value) {
        return value != null && value.matches("-?\\d+");
    }
}
