/*
 * Maps TIFF resolution unit codes 1 to 3 to constants, and back through getKey.
 */
package com.fenrevia.image.tiff.options;

public enum TiffResolutionUnit {
    NONE(1),
    INCH(2),
    CENTIMETER(3);

    public final int value;

    TiffResolutionUnit(final int val) {
        this.value = val;
    }

    public static TiffResolutionUnit getKey(final int value) {
        switch (value) {
            case (1):
                return NONE;
            case (2):
                return INCH;
            case (3):
                return CENTIMETER;
            // Codes outside 1 to 3 fall back to NONE rather than failing.
            default:
                return NONE;
        }
    }
}
