/*
 * Packs bits, most significant first, into a byte array that grows as needed. After each 0xFF byte
 * it inserts a zero bit, so the next byte's top bit is 0 (bit stuffing). Callers write with putBit
 * or putNBit, then call end to flush a partial byte, after which bp is the count of valid bytes in
 * data.
 */
package com.fenrevia.image.jpeg2000.data;

/**
 * BitWriter utility class to perform bit stuffing
 */
public class JpxBitWriter {

    /**
     * buffer data
     */
    public byte[] data;
    /**
     * position in bytes
     */
    public int bp;
    /**
     * buffer
     */
    private int buffer;
    /**
     * number of bits in the buffer
     */
    private int bitCount;

    public JpxBitWriter() {
        data = new byte[16];
    }

    public void putBit(final int bit) {

        buffer = (buffer << 1) | (bit & 0x01);
        bitCount++;

        if (bitCount == 8) {

            bitCount = 0;
            // Only the finished byte is kept; bits shifted above it are dropped.
            buffer &= 0x000000FF;
            putByte(buffer);

            if (buffer == 0xFF) {
                putBit(0);
            }
        }
    }

    public void putNBit(final int v, final int nb) {
        int i = nb;
        while (i > 0) {
            // Writes the low nb bits of v, highest first, because putBit keeps only the lowest bit
            // of each shift: v=5, nb=3 writes 1, 0, 1.
            putBit(v >> (i - 1));
            i--;
        }
    }

    private void putByte(final int v) {
        if (bp >= data.length) {
            // Capacity doubles when full, copying only the bp bytes written so far.
            final byte[] temp = new byte[data.length << 1];
            System.arraycopy(data, 0, temp, 0, bp);
            data = temp;
        }
        data[bp++] = (byte) v;
    }

    public void end() {

        if (bitCount > 0) {
            // Pads the last byte with zero bits on the right, so three pending bits 101 become
            // 0xA0.
            buffer <<= (8 - bitCount);
            putByte(buffer);
            bitCount = 0;
        }
    }
}
