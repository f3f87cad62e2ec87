/*
 * Reads 0xRRGGBB ints from the raster. getRGB returns the stored int, while getARGB forces the top
 * byte to 0xFF for an opaque result.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class PixGetIntRGB implements PixGet{
    final private int[] pix;
    final private int stride;

    public PixGetIntRGB(final BufferedImage image) {
        this.pix = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // One int per pixel, so a row is width ints long.
        this.stride = image.getWidth();
    }

    @Override
    public boolean hasAlpha() {
        return false;
    }

    @Override
    public int getRGB(final int x, final int y) {
        return this.pix[y * stride + x];
    }

    @Override
    public int getARGB(final int x, final int y) {
        return 0xff000000 | this.pix[y * stride + x];
    }
}
