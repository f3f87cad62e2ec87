/*
 * Turns a BufferedImage into one flat pixel byte array plus width, height, component count and
 * bits per pixel, choosing the conversion from the image type. Byte-backed types hand over the
 * raster's own array, which is shared with the image rather than copied. Int-backed, ushort-backed
 * and indexed images are repacked into a new array by the private helpers. The repacked layouts
 * follow the byte types: three components come out B, G, R, and four come out as the top or alpha
 * byte first, then B, G, R.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;

public class ImageInfo {

    /**
     * Width and height in pixels, taken from the image.
     */
    private int iw;
    private int ih;

    /**
     * Components per pixel and bits per pixel; these defaults describe three-byte BGR data and
     * stay as they are for types that do not change them.
     */
    private int nComp = 3; // for RGB
    private int bps = 24;

    /**
     * Pixel bytes, one pixel after another with no gap between rows for the repacked types; stays
     * null for any image type not listed in the switch.
     */
    private byte[] pBytes;

    /**
     * get image bytes and properties
     */
    public static ImageInfo getImageInfoWithBytes(BufferedImage image) {
        final ImageInfo info = new ImageInfo();
        info.iw = image.getWidth();
        info.ih = image.getHeight();

        // Pixel count, used by the helpers to size their arrays and bound their loops.
        final int dim = info.iw * info.ih;

        switch (image.getType()) {
            case BufferedImage.TYPE_INT_RGB:
                setRGB(image, info, dim);
                break;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
                setARGB(image, info, dim);
                break;
            case BufferedImage.TYPE_INT_BGR:
                setBGR(image, info, dim);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                // The raster's bytes are already B, G, R per pixel, so the array is used directly
                // instead of being copied.
                info.pBytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                break;
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR:
                info.nComp = 4;
                info.bps = 32;
                info.pBytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                break;
            case BufferedImage.TYPE_BYTE_GRAY:
                info.nComp = 1;
                info.bps = 8;
                info.pBytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                break;
            case BufferedImage.TYPE_USHORT_GRAY:
                setGray(image, info, dim);
                break;
            case BufferedImage.TYPE_BYTE_BINARY:
                info.nComp = 1;
                info.bps = 1;
                // Bits stay packed as in the raster, several pixels to a byte; no unpacking is
                // done here.
                info.pBytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                break;
            case BufferedImage.TYPE_BYTE_INDEXED:
                setIndexed(image, info, dim);
                break;
            // Other types leave pBytes null and keep the default RGB counts.
            default:
                break;
        }

        return info;
    }

    /**
     * TYPE_INT_BGR keeps red in the low byte and blue in bits 16 to 23, so reading from the top
     * byte down writes the int's top byte, then B, G, R, four bytes per pixel.
     */
    private static void setBGR(BufferedImage image, ImageInfo info, int dim) {
        info.nComp = 4;
        info.bps = 32;
        int p = 0;
        final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        int pix;
        info.pBytes = new byte[dim * 4];
        // Pre-increment loop: i starts at -1, so the body sees 0 through dim-1; with dim 2 it runs
        // for i 0 and 1.
        for (int i = - 1; ++i < dim; ) {
            pix = pixels[i];
            info.pBytes[p++] = (byte) ((pix >> 24) & 255);  // ignored if RGB
            info.pBytes[p++] = (byte) ((pix >> 16) & 255);  // B
            info.pBytes[p++] = (byte) ((pix >> 8) & 255);   // G
            info.pBytes[p++] = (byte) ((pix) & 255);        // R
        }
    }

    /**
     * Reorders each packed 0xAARRGGBB int into the bytes A, B, G, R, the same order as the
     * four-byte ABGR types; premultiplied values are copied as stored.
     */
    private static void setARGB(BufferedImage image, ImageInfo info, int dim) {
        info.nComp = 4;
        info.bps = 32;
        int p = 0;
        final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData(); //get all the pixels

        int pix;
        info.pBytes = new byte[dim * 4];
        for (int i = - 1; ++i < dim; ) {
            pix = pixels[i];
            info.pBytes[p++] = (byte) ((pix >> 24) & 255);  // alpha
            info.pBytes[p++] = (byte) ((pix) & 255);        // B
            info.pBytes[p++] = (byte) ((pix >> 8) & 255);   // G
            info.pBytes[p++] = (byte) ((pix >> 16) & 255);  // R
        }
    }

    /**
     * Reduces 16-bit gray to 8 bits by keeping the high byte, one output byte per pixel; 0x8040
     * becomes 0x80.
     */
    private static void setGray(BufferedImage image, ImageInfo info, int dim) {
        int p;
        int pix;//convert to TYPE_BYTE_GRAY - convert to byte image
        final short[] sPixels = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
        info.nComp = 1;
        info.bps = 8;
        info.pBytes = new byte[dim];
        p = 0;
        for (int i = - 1; ++i < dim; ) {  //just care about high byte
            // Masking with 0xffff turns the sign-extended short into a value from 0 to 65535
            // before the shift.
            pix = sPixels[i] & 0xffff;
            info.pBytes[p++] = (byte) ((pix >> 8) & 255);
        }
    }

    /**
     * Expands each palette index into that entry's colour, written as A, B, G, R. The table has
     * 256 slots, so any byte index stays in bounds; slots past the palette size stay zero.
     */
    private static void setIndexed(BufferedImage image, ImageInfo info, int dim) {
        final int[] argb = new int[256];
        info.nComp = 4;
        info.bps = 32;
        int p;
        int pix;// its actually an IndexColorModel
        final IndexColorModel icm = (IndexColorModel) image.getColorModel();
        icm.getRGBs(argb);

        info.pBytes = new byte[dim * 4];
        p = 0;
        final byte[] temp = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int i = - 1; ++i < dim; ) {  // convert value into colour
            // & 255 reads the byte as 0 to 255, so index 200 is not taken as -56.
            pix = argb[temp[i] & 255];
            info.pBytes[p++] = (byte) ((pix >> 24) & 255);      // alpha
            info.pBytes[p++] = (byte) ((pix) & 255);            // B
            info.pBytes[p++] = (byte) ((pix >> 8) & 255);       // G
            info.pBytes[p++] = (byte) ((pix >> 16) & 255);      // R
        }
    }

    /**
     * Writes each 0x00RRGGBB int as the bytes B, G, R, three per pixel, matching TYPE_3BYTE_BGR;
     * nComp and bps keep their defaults of 3 and 24.
     */
    private static void setRGB(BufferedImage image, ImageInfo info, int dim) {
        int p = 0;
        final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData(); //get all the pixels
        int pix;

        info.pBytes = new byte[dim * 3];
        for (int i = - 1; ++i < dim; ) {
            pix = pixels[i];
            info.pBytes[p++] = (byte) ((pix) & 255);        // B
            info.pBytes[p++] = (byte) ((pix >> 8) & 255);   // G
            info.pBytes[p++] = (byte) ((pix >> 16) & 255);  // R
        }
    }

    /**
     * Leaves out the pixel bytes, so the text stays short for large images.
     */
    @Override
    public String toString() {
        return "ImageInfo{" +
                "iw=" + iw +
                ", ih=" + ih +
                ", nComp=" + nComp +
                ", bps=" + bps +
                '}';
    }
}
