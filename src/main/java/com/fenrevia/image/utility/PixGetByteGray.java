/*
 * Reads 8-bit gray pixels and repeats the gray value in red, green and blue, so 0x80 becomes
 * 0x808080, or 0xFF808080 from getARGB.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PixGetByteGray implements PixGet{
    final private byte[] pix;
    final private int stride;
    private int p; 
    
    public PixGetByteGray(final BufferedImage image) {
        this.pix = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        // One byte per pixel, so a row spans width bytes.
        this.stride = image.getWidth();
    }

    @Override
    public boolean hasAlpha() {
        return false;
    }

    @Override
    public int getRGB(final int x, final int y) {
        p = (pix[y*stride+x] & 255);
        return  p << 16 | p << 8 | p;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = (pix[y*stride+x] & 255);
        return 0xff000000 | p << 16 | p << 8 | p;
    }
}
