/*
 * Reads bits most significant first from a byte array. Bytes are pulled into b on demand.
 */
package com.fenrevia.image.utility;

public class BitReader {

    private final byte[] data;
    private int p;  // pointer to current byte
    private int bs; // number of active bits in b
    private int b;  // ingoing bits

    public BitReader(final byte[] data) {
        this.data = data;
    }

    public byte readBit() {
        if (bs < 1) {
            b = (b << 8) | (data[p++] & 0xff);
            bs += 8;
        }
        return (byte) ((b >>> --bs) & 1);
    }

    public int readBits(final int n) {
        while (bs < n) {
            b = (b << 8) | (data[p++] & 0xff);
            bs += 8;
        }
        bs -= n;
        // For example, after a fresh byte 0xA5 (10100101), readBits(3) leaves bs=5 and returns
        // 101, which is 5.
        return (b >>> bs) & ((1 << n) - 1);
    }

    public void moveToBoundary(final int pos) {
        p = pos;
        bs = 0;
        b = 0;
    }
}
