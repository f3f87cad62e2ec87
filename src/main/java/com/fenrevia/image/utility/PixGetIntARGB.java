/*
 * Reads packed ARGB ints straight from the raster; both getters return the stored int unchanged,
 * alpha included.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class PixGetIntARGB implements PixGet{
    final int[] pix;
    final int stride;
    
    public PixGetIntARGB(final BufferedImage image) {
        this.pix = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // One int per pixel, so the row stride is the width.
        this.stride = image.getWidth();
    }

    @Override
    public boolean hasAlpha() {
        return true;
    }

    @Override
    public int getRGB(final int x, final int y) {
        return this.pix[y * stride + x];
    }

    @Override
    public int getARGB(final int x, final int y) {
        return this.pix[y * stride + x];
    }
}
