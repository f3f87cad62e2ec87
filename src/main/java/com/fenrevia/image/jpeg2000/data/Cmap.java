/*
 * Holds three public int arrays, cmp, mtyp and pcol, with no behaviour.
 */
package com.fenrevia.image.jpeg2000.data;

public class Cmap {

    public int[] cmp;
    public int[] mtyp;
    public int[] pcol;
    
}
