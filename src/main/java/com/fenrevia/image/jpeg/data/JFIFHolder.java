package com.fenrevia.image.jpeg.data;

/**
 * Simple class to store the JFIF data on JpegDecoder
 */
public class JFIFHolder {

    public int majorNo;
    public int minorNo;
    public int xDensity;
    public int yDensity;
    public int densityUnits;

    public int thumbnailWidth;
    public int thumbnailHeight;
    /**
     * JFIF thumbnails are RGB, so the data is thumbnailWidth × thumbnailHeight × 3 bytes.
     */
    public byte[] thumbnailData;

}
