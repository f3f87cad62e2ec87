/*
 * Scaled precinct sizes per component, plus the tile-wide minimum sizes and maximum counts.
 */
package com.fenrevia.image.jpeg2000.data;

class PrecinctSizeInfo {
    public SizeComponent[] components;
    public int minWidth;
    public int minHeight;
    public int maxNumWide;
    public int maxNumHigh;
}
