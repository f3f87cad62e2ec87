/*
 * Reduces 16-bit gray to its high byte and repeats it in red, green and blue, with alpha 0xFF from
 * both getters.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;

public class PixGetUShortGray implements PixGet{
    final private short[] pix;
    final private int stride;
    private int p; 
    
    public PixGetUShortGray(final BufferedImage image) {
        this.pix = ((DataBufferUShort)image.getRaster().getDataBuffer()).getData();
        this.stride = image.getWidth();
    }
    
    @Override
    public boolean hasAlpha() {
        return false;
    }

    @Override
    public int getRGB(final int x, final int y) {
        // 0xABCD becomes 0xAB and is returned as 0xFFABABAB; masking with 0xffff keeps values
        // above 0x7FFF from turning negative.
        p = ((pix[y*stride+x]) & 0xffff) >> 8;
        return 0xff000000 | p<<16 | p<<8 | p;
    }

    @Override
    public int getARGB(final int x, final int y) {
        p = ((pix[y*stride+x]) & 0xffff) >> 8;
        return 0xff000000 | p<<16 | p<<8 | p;
    }

}
