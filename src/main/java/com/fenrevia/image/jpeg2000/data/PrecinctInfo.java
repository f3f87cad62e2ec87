/*
 * Holds one resolution's precinct dimensions and counts, with a toString listing every field.
 */
package com.fenrevia.image.jpeg2000.data;

public class PrecinctInfo {
    /**
     * These sizes are in the resolution's own grid; PCRL scales them by powers of two.
     */
    public int precinctWidth;
    public int precinctHeight;
    public int numPrecinctsWide;
    public int numPrecinctsHigh;
    /**
     * Precinct numbers run from 0 below this count. PCRL numbers them row by row, with
     * numPrecinctsWide per row.
     */
    public int numPrecincts;
    public int precinctWidthInSubband;
    public int precinctHeightInSubband;

    @Override
    public String toString() {
        return "PrecinctInfo{" +
                "precinctWidth=" + precinctWidth +
                ", precinctHeight=" + precinctHeight +
                ", numPrecinctsWide=" + numPrecinctsWide +
                ", numPrecinctsHigh=" + numPrecinctsHigh +
                ", numPrecincts=" + numPrecincts +
                ", precinctWidthInSubband=" + precinctWidthInSubband +
                ", precinctHeightInSubband=" + precinctHeightInSubband +
                '}';
    }
}
