/*
 * Unpacks 16-bit pixels holding five bits each of red, green and blue into 8-bit channels,
 * returned as 0xRRGGBB or as opaque 0xFFRRGGBB.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;

public class PixGetUShort555RGB implements PixGet{
    final private short[] pix;
    final private int stride;
    /**
     * Scratch values shared by both getters; concurrent calls on one instance overwrite them.
     */
    private int p;
    private int r;
    private int g;
    private int b; 
    
    public PixGetUShort555RGB(final BufferedImage image) {
        this.pix = ((DataBufferUShort)image.getRaster().getDataBuffer()).getData();
        this.stride = image.getWidth();
    }

    @Override
    public boolean hasAlpha() {
        return false;
    }

    @Override
    public int getRGB(final int x, final int y) {
        p = (pix[y*stride+x] & 0xffff);
        // Each 5-bit value is scaled by 255 / 31 with integer division: 31 gives 255, and 16 gives
        // 4080 / 31 = 131.
        r = (p >> 10 )*255/31;
        g = ((p >> 5)& 0x1f )*255/31;
        b = ((p & 0x1f )*255/31);
        return  r<<16 | g<<8 | b;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = (pix[y*stride+x] & 0xffff);
        r = (p >> 10 )*255/31;
        g = ((p >> 5)& 0x1f)*255/31;
        b = ((p & 0x1f )*255/31);
        return 0xff000000 | r<<16 | g<<8 | b;
    }

}
