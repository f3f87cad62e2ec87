/*
 * Reads pixels of a four-byte image stored as A, B, G, R from the raster's byte array. getRGB
 * skips the alpha byte and returns 0x00RRGGBB, while getARGB puts alpha in the top byte.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PixGet4ByteABGR implements PixGet{
    final byte[] pix;
    final int stride;
    /**
     * Scratch values shared by both getters; concurrent calls on one instance overwrite them.
     */
    int a;
    int r;
    int g;
    int b;
    int p;
    
    public PixGet4ByteABGR(final BufferedImage image) {
        this.pix = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // Four bytes per pixel, so pixel (x, y) starts at y * width * 4 + x * 4, where its alpha
        // byte sits.
        this.stride = image.getWidth() * 4;
    }

    @Override
    public boolean hasAlpha() {
        return true;
    }
    @Override
    public int getRGB(final int x, final int y) {
        p = (y * stride + x * 4);
        b = (pix[p+1] & 255);
        g = (pix[p+2] & 255);
        r = (pix[p+3] & 255);
        return r << 16 | g << 8 | b;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = (y * stride + x * 4);
        a =  (pix[p] & 255);  // alpha
        b = (pix[p+1] & 255);
        g = (pix[p+2] & 255);
        r = (pix[p+3] & 255);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
