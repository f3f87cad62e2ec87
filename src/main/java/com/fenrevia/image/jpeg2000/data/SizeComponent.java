/*
 * Scaled precinct sizes per resolution, indexed [resolution][0 width, 1 height].
 */
package com.fenrevia.image.jpeg2000.data;

public class SizeComponent {
    public int[][] resolutions;
}
