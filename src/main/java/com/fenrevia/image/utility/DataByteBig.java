package com.fenrevia.image.utility;

/**
 * Reads from a buffer with the default byte order of the file being Big-Endian (Most significant byte first)
 */
public class DataByteBig extends DataByteReader {

    public DataByteBig(final byte[] data) {
        super(data);
    }

    @Override
    public int getU16() {
        // Operands are evaluated left to right, so the first byte read is the high byte.
        return ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
    }

    @Override
    public int getU24() {
        return ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
    }

    @Override
    public int getU32() {
        // Values of 2^31 and above come back negative. Mask with 0xFFFFFFFFL to get the unsigned
        // value.
        return ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
    }

    @Override
    public void close() {
        // do nothing
    }

}
