/*
 * Mutable holder of SAO parameters, with three band positions and three rows of four offset
 * values.
 */
package com.fenrevia.image.heic.common;

/**
 * SAO info
 */
class InfoSAO {
    int saoTypeIdx;
    int saoEoClass;
    final int[] saoBandPos = new int[3];
    /**
     * Indexed as [entry][offset], matching the three entries of saoBandPos.
     */
    final int[][] saoOffsetVal = new int[3][4];
}
