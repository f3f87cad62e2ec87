package com.fenrevia.image.tiff.options;

/**
 * Compression applied to TIFF image data. Names are matched upper-cased against the
 * image.tiff.compression property value.
 */
public enum TiffCompressionFormat {

    /**
     * Image data is left uncompressed.
     */
    NONE,

    /**
     * Used to attempt to reduce the file size before saving.
     */
    DEFLATE,

    /**
     * Used to attempt to further reduce the file size at the expense of speed, before saving.
     */
    DEFLATE_BETTER_COMPRESSION,

    /**
     * Used to attempt to compress the file in the most efficient manner.
     */
    DEFLATE_BETTER_SPEED,

    /**
     * LZW compression.
     */
    LZW,

    /**
     * JPEG compression.
     */
    JPEG
}
