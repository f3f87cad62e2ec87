package com.fenrevia.image.jpeg.data;

/**
 * Contains all the JPEG markers along with corresponding values
 */
public final class Markers {

    // TEM is followed by 2 bytes of param length and then param length - 2 bytes
    public static final int TEM = 0xFF01;

    // RST markers are used to indicate position of restart within compressed scan in case of packet loss
    public static final int RST0 = 0xFFD0;
    /**
     * RST0-RST7 are consecutive, so marker - RST0 gives the restart index 0-7, which cycles during
     * a scan.
     */
    public static final int RST1 = 0xFFD1;
    public static final int RST2 = 0xFFD2;
    public static final int RST3 = 0xFFD3;
    public static final int RST4 = 0xFFD4;
    public static final int RST5 = 0xFFD5;
    public static final int RST6 = 0xFFD6;
    public static final int RST7 = 0xFFD7;

    /**
     * SOI, EOI and RSTn stand alone. Most other markers are followed by a 2-byte length that
     * counts itself.
     */
    public static final int SOI = 0xFFD8; // Start of Image
    public static final int EOI = 0xFFD9; // End of Image

    /**
     * SOF markers span 0xFFC0-0xFFCF except DHT, JPG and DAC, so a range test must exclude those
     * three.
     */
    public static final int SOF0 = 0xFFC0; // Start of Frame - Baseline DCT
    public static final int SOF1 = 0xFFC1; // Start of Frame - Extended Sequential DCT
    public static final int SOF2 = 0xFFC2; // Start of Frame - Progressive DCT
    public static final int SOF3 = 0xFFC3; // Start of Frame - Lossless (sequential)
    public static final int DHT = 0xFFC4;  // Define Huffman Table
    public static final int SOF5 = 0xFFC5; // Sync. Sequential DCT
    public static final int SOF6 = 0xFFC6; // Sync. Progressive DCT
    public static final int SOF7 = 0xFFC7; // Sync. Lossless (sequential)
    public static final int JPG  = 0xFFC8; // Extension
    public static final int SOF9 = 0xFFC9; // Extended Sequential DCT (AC)
    public static final int SOF10= 0xFFCA; // Progressive DCT (AC)
    public static final int SOF11= 0xFFCB; // Lossless. (AC)
    public static final int DAC  = 0xFFCC; // Define Arithmetic conditioning table
    public static final int SOF13= 0xFFCD; // Sync. Sequential DCT (AC)
    public static final int SOF14= 0xFFCE; // Sync. Progressive DCT (AC)
    public static final int SOF15= 0xFFCF; // Sync. Lossless (AC)

    public static final int SOS = 0xFFDA;  // Start of Scan
    public static final int DQT = 0xFFDB;  // Quantization Table definition
    /**
     * DNL can give the line count after the first scan when the frame header gave a height of 0.
     */
    public static final int DNL = 0xFFDC;  // Define Number of Lines
    /**
     * DRI sets the number of MCUs between restart markers, and 0 turns restarts off.
     */
    public static final int DRI = 0xFFDD;  // Restart interval in scans
    public static final int DHP = 0xFFDE;  // hierarchical mode
    public static final int EXP = 0xFFDF;  // components expanded

    // JPEG Application segments (Markers)
    public static final int APP0  = 0xFFE0; // JFIF Marker segment
    /**
     * Several uses share one APPn marker, so the identifier string after the length tells them
     * apart.
     */
    public static final int APP1  = 0xFFE1; // EXIF & XMP etc.
    public static final int APP2  = 0xFFE2; // ICC Profile etc.
    public static final int APP3  = 0xFFE3; // Unused
    public static final int APP4  = 0xFFE4; // Unused
    public static final int APP5  = 0xFFE5; // Unused
    public static final int APP6  = 0xFFE6; // Unused
    public static final int APP7  = 0xFFE7; // Unused
    public static final int APP8  = 0xFFE8; // Unused
    public static final int APP9  = 0xFFE9; // Unused
    public static final int APP10 = 0xFFEA; // Unused
    public static final int APP11 = 0xFFEB; // Unused
    public static final int APP12 = 0xFFEC; // Unused
    public static final int APP13 = 0xFFED; // Photoshop / IPTC Data
    public static final int APP14 = 0xFFEE; // Adobe Markers
    public static final int APP15 = 0xFFEF; // Unused

    /**
     * JPGn markers are reserved but carry a length, so they can be skipped.
     */
    public static final int JPG0  = 0xFFF0; // Unused
    public static final int JPG1  = 0xFFF1; // Unused
    public static final int JPG2  = 0xFFF2; // Unused
    public static final int JPG3  = 0xFFF3; // Unused
    public static final int JPG4  = 0xFFF4; // Unused
    public static final int JPG5  = 0xFFF5; // Unused
    public static final int JPG6  = 0xFFF6; // Unused
    public static final int JPG7  = 0xFFF7; // Unused
    public static final int JPG8  = 0xFFF8; // Unused
    public static final int JPG9  = 0xFFF9; // Unused
    public static final int JPG10 = 0xFFFA; // Unused
    public static final int JPG11 = 0xFFFB; // Unused
    public static final int JPG12 = 0xFFFC; // Unused
    public static final int JPG13 = 0xFFFD; // Unused

    public static final int COM = 0xFFFE; // Comment

    /**
     * Holds constants only and is never instantiated.
     */
    private Markers() {
    }

}
