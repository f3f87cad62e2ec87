package com.fenrevia.image.jpeg2000.data;

/**
 * Holds one segment's compressed bytes, the byte range it covers, and how many coding passes it
 * carries.
 */
public class BlockData {
    /**
     * Bytenumber of the beginning of each segment (inclusive)
     */
    public int start;

    /**
     * Bytenumber of the Ending of each segment (exclusive)
     */
    public int end;
    
    /**
     * Compressed Data
     */
    public byte[] data;

    /**
     * Number of coding passes for this stream
     */
    public byte nCodingPass;
    
}
