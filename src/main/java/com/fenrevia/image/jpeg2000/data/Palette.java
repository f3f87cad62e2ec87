package com.fenrevia.image.jpeg2000.data;

/**
 * Stores an indexed palette for the image
 */
public class Palette {

    /**
     * Number of entries in the palette
     */
    public int nEntries;
    /**
     * Number of columns the palette
     */
    public int nColumns;
    /**
     * Bit depth of each column
     */
    public int[] bitDepths;
    /**
     * 2d array where the first dimension is the column and the second the entry for that column
     */
    public int[][] cValues;
}
