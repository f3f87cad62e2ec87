/*
 * Reads packed palette indices, several pixels to a byte with the leftmost pixel in the high bits,
 * and looks each index up in the palette copied at construction. Both getters return the palette's
 * ARGB value.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;

public class PixGetByteBinary implements PixGet{
    final private byte[] pix;
    final private int stride;
    final private int[] argb = new int[256];
    final private int bps;
    final private int msk;
    final private IndexColorModel icm;
    final private int mod;
    final private int sft0;
    
    public PixGetByteBinary(final BufferedImage image) {
        this.icm = (IndexColorModel)image.getColorModel();
        this.icm.getRGBs(argb);
        this.bps = this.icm.getPixelSize();
        // Mask of the low bps bits, for example 3 at two bits per pixel.
        this.msk = (1 << bps) - 1;
        this.pix = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        // Bytes per row, rounded up: width 10 at one bit per pixel gives (10 + 7) / 8 = 2.
        this.stride = (image.getWidth()*bps + 7)/8;
        // mod is the number of pixels per byte, and sft0 is the shift that brings the first pixel
        // of a byte down to the low bits.
        this.mod = 8 / bps ;
        this.sft0 = 8 - bps;
    }
    
    @Override
    public boolean hasAlpha() {
        return icm.hasAlpha();
    }

    @Override
    public int getRGB(final int x, final int y) {
        final int loc = y*stride+(x*bps >> 3);
        final int v = pix[loc] & 255;
        // At two bits per pixel with x = 5, the byte offset is 10 >> 3 = 1, x % 4 = 1, the shift
        // is 6 - 2 = 4, and the index is (v >> 4) & 3.
        final int sft = sft0 - (x % mod) * bps;
        return argb[(v>>sft) & msk];
    }

    @Override
    public int getARGB(final int x, final int y) {
        final int loc = y*stride+(x*bps >> 3);
        final int v = pix[loc] & 255;
        final int sft = sft0 - (x % mod) * bps;
        return argb[ (v>>sft) & msk];
    }
}
