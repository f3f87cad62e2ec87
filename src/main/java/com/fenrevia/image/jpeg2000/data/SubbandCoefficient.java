/*
 * Holds a subband's position, size and coefficients, stored as floats, bytes or an image.
 */
package com.fenrevia.image.jpeg2000.data;

import java.awt.image.BufferedImage;

/**
 * Coefficients for a subband
 */
public class SubbandCoefficient {
    public int x;
    public int y;
    public int width;
    public int height;
    public float[] floatItems;
    public byte[] byteItems;
    public BufferedImage bufferedImage;
}
