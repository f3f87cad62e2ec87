/*
 * Reads pixels of a three-byte BGR image straight from the raster's byte array, packing B, G, R
 * into 0xRRGGBB, or into opaque 0xFFRRGGBB for getARGB.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PixGet3ByteBGR implements PixGet{
    final private byte[] pix;
    final private int stride;
    /**
     * Scratch values shared by both getters, so concurrent calls on one instance overwrite each
     * other's values.
     */
    private int r;
    private int g;
    private int b;
    private int p;
    
    public PixGet3ByteBGR(final BufferedImage image) {
        this.pix = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // Bytes per row at three per pixel; with width 4, pixel (2, 1) starts at offset 12 + 6 =
        // 18.
        this.stride = image.getWidth() * 3;
    }

    @Override
    public boolean hasAlpha() {
        return false;
    }

    @Override
    public int getRGB(final int x, final int y) {
        p = (y * stride + x * 3);
        b = (pix[p++] & 255);
        g = (pix[p++] & 255);
        r = (pix[p] & 255);
        return  r << 16 | g << 8 | b;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = (y * stride + x * 3);
        b = (pix[p++] & 255);
        g = (pix[p++] & 255);
        r = (pix[p] & 255);
        return 0xff000000 | r << 16 | g << 8 | b;
    }
}
