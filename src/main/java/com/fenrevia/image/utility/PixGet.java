/*
 * Contract for reading the pixel at column x, row y as a packed int.
 */
package com.fenrevia.image.utility;

public interface PixGet {
    boolean hasAlpha();
    int getRGB(final int x, final int y);
    int getARGB(final int x, final int y);
}
