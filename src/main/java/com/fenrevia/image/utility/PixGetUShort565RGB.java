/*
 * Unpacks 16-bit pixels with five bits of red, six of green and five of blue into 8-bit channels,
 * returned as 0xRRGGBB or as opaque 0xFFRRGGBB.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;

public class PixGetUShort565RGB implements PixGet{
    final private short[] pix;
    final private int stride;
    private int p;
    private int r;
    private int g;
    private int b; 
    
    public PixGetUShort565RGB(final BufferedImage image) {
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
        // Shifting the masked 16-bit value right by 11 leaves only the top five bits, a value from
        // 0 to 31.
        r = (p >> 11 )*255/31;
        // Green has six bits, so it scales by 255 / 63: 63 gives 255, and 32 gives 8160 / 63 =
        // 129.
        g =  ((p >> 5)& 0x3f)*255/63;
        b = ((p & 0x1f )*255/31);
        return  r<<16 | g<<8 | b;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = (pix[y*stride+x] & 0xffff);
        r = (p >> 11 )*255/31;
        g =  ((p >> 5)& 0x3f)*255/63;
        b = ((p & 0x1f )*255/31);
        return 0xff000000 | r<<16 | g<<8 | b;
    }
}
