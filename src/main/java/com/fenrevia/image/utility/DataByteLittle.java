package com.fenrevia.image.utility;

/**
 * Reads from a buffer with the default byte order of the file being Little-Endian (Least significant byte first)
 */
public class DataByteLittle extends DataByteReader {

    public DataByteLittle(final byte[] data) {
        super(data);
    }

    @Override
    public int getU16() {
        // The first byte read is the least significant. For example, bytes 0x34 0x12 give 0x1234.
        return (data[p++] & 0xFF) | ((data[p++] & 0xFF) << 8);
    }

    @Override
    public int getU24() {
        return (data[p++] & 0xFF) | ((data[p++] & 0xFF) << 8) | ((data[p++] & 0xFF) << 16);
    }

    @Override
    public int getU32() {
        return (data[p++] & 0xFF) | ((data[p++] & 0xFF) << 8) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 24);
    }

    @Override
    public void close() {
        //do nothing
    }

    public String getFOURCC() {
        //four char code
        final byte[] bb = new byte[4];
        read(bb);
        // The four bytes are decoded with the platform default charset. If fewer than four remain,
        // the trailing bytes stay zero.
        return new String(bb);
    }
}
