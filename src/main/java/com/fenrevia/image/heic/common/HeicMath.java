package com.fenrevia.image.heic.common;

/**
 * Some mathematics functions used by the HEIC decoder
 */
final class HeicMath {

    private HeicMath() {

    }

    /**
     * Clip value z between x and y, return x if z < x and y if z > y else return z
     *
     * @param x min value
     * @param y max value
     * @param z value to clip
     * @return x if z < x, y if z > y else return z
     */
    static int clip3(int x, int y, int z) {
        return z < x ? x : Math.min(z, y);
    }

    /**
     * Clip bit depth
     *
     * @param v value to clip
     * @param bitDepth bit depth
     * @return Math.max(0, Math.min(v, ((1 << bitDepth) - 1)))
     */
    static int clipBitDepth(int v, int bitDepth) {
        return Math.max(0, Math.min(v, (1 << bitDepth) - 1));
    }

    /**
     * Log2 of 32bit integer
     *
     * @param bits int to calculate log2
     * @return Log2
     */
    static int log2(int bits) {

        int log;
        if ((bits & 0xffff0000) != 0) {
            bits >>>= 16;
            log = 16;
        } else {
            log = 0;
        }
        if (bits > 0xff) {
            bits >>>= 8;
            log += 8;
        }
        if (bits > 0xf) {
            bits >>>= 4;
            log += 4;
        }
        if (bits > 0x3) {
            bits >>>= 2;
            log += 2;
        }
        return log + (bits >>> 1);
    }

    /**
     * Log2Ceil of val
     *
     * @param val value to use
     * @return Ceil of log2
     */
    static int log2Ceil(int val) {
        int n = 0;
        while (val > (1 << n)) {
            n++;
        }
        return n;
    }

    /**
     * Ceiling division
     *
     * @param num numerator
     * @param denom denominator
     * @return ceiling division num / denom
     */
    static int ceilDiv(int num, int denom) {
        return (num + denom - 1) / denom;
    }
}
