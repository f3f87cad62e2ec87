/*
 * Packs bits, most significant first, into a growing byte array. Whole bytes take the fast path
 * once the stream is on a byte boundary. getBytes pads out the last partial byte.
 */
package com.fenrevia.image.utility;

/**
 * A data buffer that supports bit level writing
 */
class BitWriter {

    private int buffer;
    private int bitC;
    private int bp;
    private byte[] data = new byte[16];

    private void putBit(final int bit) {
        // The buffer is never cleared; the cast in stuff keeps only its low 8 bits, which are the
        // last eight bits written.
        buffer = (buffer << 1) | (bit & 1);
        if (++bitC == 8) {
            bitC = 0;
            stuff(buffer);
        }
    }

    private void putU8(final int b) {
        // This path only applies when on a byte boundary; otherwise the byte is fed bit by bit
        // from the top bit.
        if (bitC == 0) {
            stuff(b);
        } else {
            for (int j = 7; j >= 0; j--) {
                putBit(b >> j);
            }
        }
    }

    public void putU16(final int value) {
        putU8((value >> 8) & 0xff);
        putU8(value & 0xff);
    }

    public void putU32(final int value) {
        putU8((value >> 24) & 0xff);
        putU8((value >> 16) & 0xff);
        putU8((value >> 8) & 0xff);
        putU8(value & 0xff);
    }

    private void stuff(final int v) {
        if (bp >= data.length) {
            final byte[] temp = new byte[data.length << 1];
            System.arraycopy(data, 0, temp, 0, bp);
            data = temp;
        }
        data[bp++] = (byte) v;
    }

    public byte[] getBytes() {
        if (bitC > 0) {
            // The partial byte is padded with zero low bits; for example, three pending bits 101
            // become 10100000.
            buffer <<= 8 - bitC;
            stuff(buffer);
            bitC = 0;
        }

        final byte[] result = new byte[bp];
        System.arraycopy(data, 0, result, 0, bp);
        return result;
    }
}
