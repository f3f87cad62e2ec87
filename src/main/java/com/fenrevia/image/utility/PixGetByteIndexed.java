/*
 * Reads one-byte palette indices and returns the palette entry as packed ARGB from both getters,
 * alpha included.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;

public class PixGetByteIndexed implements PixGet{
    final private byte[] pix;
    final private int stride;
    /**
     * The 256 slots cover every byte index; entries past the palette's size stay zero.
     */
    final private int[] argb = new int[256];
    final private IndexColorModel icm;
    
    public PixGetByteIndexed(final BufferedImage image) {
        this.icm = (IndexColorModel)image.getColorModel();
        this.icm.getRGBs(argb);
        this.pix = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        this.stride = image.getWidth();
    }
    
    @Override
    public boolean hasAlpha() {
        return icm.hasAlpha();
    }
    
    @Override
    public int getRGB(final int x, final int y) {
        // & 255 turns the signed byte into an index from 0 to 255.
        return argb[pix[y*stride+x] & 255];
    }

    @Override
    public int getARGB(final int x, final int y) {
        return argb[pix[y*stride+x] & 255];
    }
}
