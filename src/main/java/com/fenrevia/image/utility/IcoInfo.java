package com.fenrevia.image.utility;

/**
 * Holds one icon directory entry: image size, palette size, planes, bit depth, data length and
 * data offset.
 */
public class IcoInfo {

    /**
     * Width
     */
    public int iw;

    /**
     * Height
     */
    public int ih;

    /**
     * EntryByte 2 Number of colors in color palette (0 = no palette)
     */
    public int nPalColor;

    /**
     * Color planes (0 or 1 = 1 bit/pixel)
     */
    public int colorPlanes;

    /**
     * bits per pixel
     */
    public int bpp;

    /**
     * length of data in this entry
     */
    public int dataLen;

    /**
     * offset to the image data
     */
    public int offset;
}
