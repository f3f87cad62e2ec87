/*
 * Reads ints that hold red in the low byte and blue in bits 16 to 23, and swaps them into
 * 0xRRGGBB; getARGB also sets alpha to 0xFF.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class PixGetIntBGR implements PixGet{
    final private int[] pix;
    final private int stride;
    /**
     * Scratch values shared by both getters; concurrent calls on one instance overwrite them.
     */
    private int r;
    private int g;
    private int b;
    private int p;
    
    public PixGetIntBGR(final BufferedImage image) {
        this.pix = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        this.stride = image.getWidth();
    }

    @Override
    public boolean hasAlpha() {
        return false;
    }
    @Override
    public int getRGB(final int x, final int y) {
        p = this.pix[y * stride + x];
        r = (p & 255);
        g = ((p>>8) & 255);
        b = ((p>>16) & 255);
        // A stored 0x00332211 gives r 0x11, g 0x22 and b 0x33, returned as 0x112233.
        return r << 16 | g << 8 | b;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = this.pix[y * stride + x];
        r = (p & 255);
        g = ((p>>8) & 255);
        b = ((p>>16) & 255);
        return 0xff000000 | r << 16 | g << 8 | b;
    }
}
